/*
 * Serves as the launch screen: it reads an NFC enrollment link from the starting intent, starts
 * SEAP initialisation in the background, and then waits for view model results before deciding
 * where the user goes. When the view model's ready result fires, it records push-notification data
 * and stores a first-seen timestamp. It then collects the application's loading state, and either
 * checks the login session at once or first asks for confirmation in a non-cancelable dialog.
 * Unauthenticated users without a valid Gigya session go to deep-link routing as NOTVERIFIED.
 * Verification outcomes end in navigateAfterVerify, which picks home, login or the SSO screen.
 */
package com.zaldetra.global.telrerio.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.nfc.NdefMessage
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.android.volley.VolleyLog
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.ShowBiometricPopupOptions
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.application.SeapWrapper
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.model.enrollment.checkEnrollmentVisibility
import com.zaldetra.global.telrerio.model.sso.SSOData
import com.zaldetra.global.telrerio.utils.DeepLinkType
import com.zaldetra.global.telrerio.viewmodel.VerifyLoginCase
import com.gigya.android.sdk.Gigya
import com.xtn.seapsdk.DSADF
import app.base.LoginLoaderFragment
import app.banner.showAlertDialog
import app.core.data.ActionTracker
import app.core.data.AnalyticsTracker
import app.core.data.DebugLog
import app.core.data.NetworkUtils
import app.core.data.PrefsHelper
import app.core.data.observeLiveData
import app.data.repository.ApiResult2
import app.data.repository.SpsSdkRepository
import app.nfc.link.NfcLinkUtils
import app.security.crypto.md5Hex
import app.security.crypto.readEncryptedAsset
import app.ui.base.BaseActivity
import app.util.getDeepLinkType
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.hasPrefFlag
import app.util.isFingerprintAvailable
import app.util.loadFlag
import app.util.observe
import app.util.removeStoredFlag
import app.util.resetStoredFlag
import app.util.saveFlag
import app.vehicle.viewmodel.LoginVerifyViewModel
import java.util.Calendar
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : BaseActivity() {

    /**
     * The view model is shared through viewModels, so handleIntent can write the enrollment step
     * into it before observeViewModel attaches any observer.
     */
    val viewModel by viewModels<LoginVerifyViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first, so the enrollment step is already set or cleared when the observers are
        // attached at the end of onCreate.
        handleIntent(intent)
        setBiometricPopupOption(ShowBiometricPopupOptions.SHOW_LATER)
        setContentView(R.layout.activity_splash)

        // SEAP initialisation runs on the IO dispatcher in GlobalScope, so it is not tied to this
        // activity's lifecycle and onCreate does not wait for it.
        GlobalScope.launch(Dispatchers.IO) {
            SeapWrapper.init(this@SplashActivity)
        }

        VolleyLog.DEBUG = false
        setupViews()
        observeViewModel()
    }

    private fun handleIntent(intent: Intent) {
        // Clearing first means an intent without a usable NFC link leaves no stale step. A step is
        // set only when a URI and both of its token parameters are present.
        viewModel.clearEnrollmentStep()
        extractNfcUri(intent)
            ?.let { parseNfcLink(it) }
            ?.let { viewModel.setEnrollmentStep(it) }
    }

    /**
     * Returns null if either the token or the alternate token is missing. The version falls back
     * to V1 when none can be parsed, so a URI with both tokens but no version yields V1 data.
     */
    fun parseNfcLink(uri: Uri): SpsSdkRepository.SpsNfcAutolaunchData? {
        val token = NfcLinkUtils.getTokenParam(uri) ?: return null
        val altToken = NfcLinkUtils.getAltTokenParam(uri) ?: return null
        return SpsSdkRepository.SpsNfcAutolaunchData(
            vehicleCode = token,
            vin = altToken,
            version = NfcLinkUtils.parseLinkVersion(uri) ?: SpsSdkRepository.SpsNfcLinkVersion.V1
        )
    }

    /**
     * Matches only when the intent action equals the key from DSADF.dsadg. It takes the URI of the
     * first record of the first NDEF message, and returns null if any step is missing. Each array
     * element is cast to NdefMessage, so another parcelable type throws ClassCastException.
     */
    fun extractNfcUri(intent: Intent): Uri? =
        intent.takeIf { it.action == DSADF.dsadg("", "") }
            ?.getParcelableArrayExtra(DSADF.dsadg("", ""))
            ?.map { it as NdefMessage }
            ?.firstOrNull()
            ?.records?.firstOrNull()
            ?.toUri()

    private fun observeViewModel() {
        viewModel.canProceed.observe(this) { onBiometricResult(it) }
        // The readyResult observer is what starts the notification tracking, timestamp and
        // loading-state flow below.
        viewModel.readyResult.observeLiveData(this) { handleNotificationAndVersionCheck() }
        viewModel.verifyLoginResult.observeLiveData(this) { navigateAfterVerify(it) }
    }

    private fun onBiometricResult(allowed: Boolean) {
        if (allowed) stopPrimaryLoader() else startPrimaryLoader()
    }

    private fun handleNotificationAndVersionCheck() {
        // The cast throws if the extra is present but holds a different Serializable type. The VIN
        // and the PUSH_NOTIFICATION source are set before tracking runs.
        if (intent.getSerializableExtra(DSADF.dsadg("", "")) != null) {
            val notificationData =
                intent.getSerializableExtra(DSADF.dsadg("", "")) as NotificationData
            cacheManager.vehicleVin = notificationData.vin

            ActionTracker.source = ActionTracker.ActionSource.PUSH_NOTIFICATION
            trackNotification(
                notificationData.notification?.data?.notificationId.toString(),
                notificationData.notification?.data?.partnerId
            )
        }

        // CHECK VERSION START DATE SP
        var versionCheckedDateSp =
            PrefsHelper.getValue(prefs, DSADF.dsadg("", ""), 0L)
        // A stored 0 means no timestamp was saved yet. The current time is saved once and kept on
        // later launches. It is then read back and its day of year is logged, so a first launch on
        // 1 February logs 32.
        if (versionCheckedDateSp == 0L) {
            versionCheckedDateSp = Calendar.getInstance().getTimeInMillis()
            PrefsHelper.putValue(
                prefs,
                DSADF.dsadg("", ""),
                versionCheckedDateSp
            )
            val responseTime = Calendar.getInstance()
            versionCheckedDateSp = PrefsHelper.getValue(
                prefs, DSADF.dsadg("", ""), 0L
            )
            responseTime.timeInMillis = versionCheckedDateSp ?: 0L
            DebugLog.log(SplashActivity::class.java.simpleName + " VERSION CHECK DATE SP : " + responseTime[Calendar.DAY_OF_YEAR])
            // END CHECK VERSION START DATE SP
        }

        lifecycleScope.launch {
            // collect runs for every emission while the lifecycle scope lives, so each change of
            // loading state reruns this branch. When not ready, the flag is cleared and the
            // session is checked at once.
            FcaApplication.loadingState.collect { isReady ->
                if (!isReady) {
                    saveFlag(this@SplashActivity, false)
                    checkLoginSession()
                } else {
                    FcaApplication.analyticsTracker.reset()
                    FcaApplication.initialized = true

                    // Preferences are read on the IO dispatcher; the dialog and navigation that
                    // follow run back on the main dispatcher.
                    val preferences = withContext(Dispatchers.IO) {
                        val repository = FcaApplication.repository
                        val preferencesDao = repository.preferencesDao
                        preferencesDao.getAllPreferencesSync()
                    }
                    // The session check runs directly only if the stored flag is true and a last
                    // email exists. The dialog's positive button saves the flag as true, so a
                    // later ready emission with a stored email skips the dialog.
                    if (loadFlag(this@SplashActivity) && preferences?.lastEmail != null) checkLoginSession()
                    else {
                        this@SplashActivity.showAlertDialog(
                            DSADF.dsadg("", ""),
                            getLocalizedString(DSADF.dsadg("", "")),
                            getLocalizedString(DSADF.dsadg("", "")),
                            onPositive = { _: DialogInterface?, _: Int ->
                                FcaApplication.networkReady = true
                                saveFlag(this@SplashActivity, true)
                                resetStoredFlag(this@SplashActivity)
                                this@SplashActivity.removeStoredFlag()
                                checkLoginSession()
                            },
                            icon = 0,
                            cancelable = false
                        )
                    }
                }
            }
        }
    }

    private fun setupViews() {
        findViewById<RelativeLayout>(R.id.background)
            .background = ContextCompat.getDrawable(this, getBrandDrawableRes())
        findViewById<ImageView>(R.id.logo)
            .setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
    }

    private fun checkLoginSession() {
        // Users already authenticated in the cache skip the Gigya check. A null session and an
        // invalid session both route as NOTVERIFIED and return before the version check.
        if (!cacheManager.isAuthenticated) {
            // check gigya session
            if (Gigya.getInstance().session == null) {
                navigateByDeepLink(VerifyLoginCase.NOTVERIFIED)
                return
            }
            val sessionInfo = Gigya.getInstance().session
            val isValid = sessionInfo?.isValid ?: false
            if (!isValid) {
                navigateByDeepLink(VerifyLoginCase.NOTVERIFIED)
                return
            }
        }
        checkAppVersion()
    }

    fun getValidSsoData(): SSOData? {
        // Returns SSO data only while the current time is before the session expiration. With an
        // expiration of 1000 ms and a current time of 1001 ms, the result is null.
        val ssoData = FcaApplication.analyticsTracker.ssoData?.takeIf {
            System.currentTimeMillis() < it.session.expirationTime
        }
        return ssoData
    }

    fun openSsoActivity(ssoData: SSOData) {
        val ssoActivity = Intent(this, SSOActivity::class.java)
        val startIntent = intent
        // Notification extras are copied so the SSO screen gets the same push payload. finish
        // removes the splash screen once the SSO screen is started.
        copyNotificationExtra(startIntent, ssoActivity)
        ssoActivity.putExtra(DSADF.dsadg("", ""), ssoData)
        startActivity(ssoActivity)
        finish()
    }

    fun loadVerificationData() {
        // The loader fragment is shown without a back stack entry, so back navigation does not
        // return to it.
        showFragment(
            LoginLoaderFragment.create(),
            R.id.loader_container,
            addToBackStack = false
        )

        if (!cacheManager.isAuthenticated) {
            // not authenticated
            val vinMutableLiveData = FcaApplication.repository.loadStatus(this)
            vinMutableLiveData.observe(this) { this.onVerificationStatus(it) }
        } else {
            // authenticated
            val data = readEncryptedAsset(
                this, "stub/" + md5Hex(DSADF.dsadg("", ""))
            )
            val map = NetworkUtils.parseJsonMap(data)
            val userId = map[DSADF.dsadg("", "")] as String
            FcaApplication.settings.userId = userId
            val repository = FcaApplication.repository
            repository.getCurrentVehicleState().value!!.userId = userId
            val discoveryVehicles = MutableLiveData<ApiResult2<Boolean>>()
            // The discovery-vehicle refresh reports into this LiveData, and its result drives
            // onDataReady.
            observe(discoveryVehicles) { onDataReady(it) }
            repository.apiBridge.refresh(
                discoveryVehicles, repository.discoveryVehiclesDao,
                repository.vehicleDao, false
            )
        }
    }

    private fun onVerificationStatus(result: ApiResult2<*>?) {
        // LOADING results are ignored, so only a final result decides. Any other status, including
        // a null result, becomes VERIFYKO.
        if (result?.status == ApiResult2.Status.LOADING) return

        val vlc = if (result?.status == ApiResult2.Status.SUCCESS) {
            VerifyLoginCase.VERIFYOK
        } else {
            VerifyLoginCase.VERIFYKO
        }

        // When enrollment is visible, the case goes through deep-link routing; otherwise it is
        // handled by navigateAfterVerify directly.
        if (checkEnrollmentVisibility()) {
            navigateByDeepLink(vlc)
        } else {
            navigateAfterVerify(vlc)
        }
    }

    private fun onDataReady(result: ApiResult2<*>?) {
        // The result is not inspected, so any emission, success or error, navigates home.
        navigateToHome(isFirstDriver = true)
        cacheManager.isDataLoaded = true
    }

    /**
     * Track notification payload
     */
    fun trackNotification(notificationId: String?, pid: String? = null) {
        val payload = HashMap<String, String?>()
        // Entries are added only for non-null values. The notification id also becomes the
        // ActionTracker tracking id, and one fixed key-value pair is always added.
        notificationId?.let {
            payload[DSADF.dsadg("", "")] = notificationId
            ActionTracker.trackingId = notificationId
        }
        pid?.let {
            payload[DSADF.dsadg("", "")] = pid
        }
        payload[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.appTotalyticsTrackAction(
            this, null, DSADF.dsadg("", ""),
            payload, actionName = DSADF.dsadg("", "")
        )
    }

    fun navigateAfterVerify(vlc: VerifyLoginCase) {
        // VERIFYOK clears the retry flag, marks data as loaded, dispatches the pending request and
        // goes home. VERIFYKO sets the retry flag and goes to login.
        when (vlc) {
            VerifyLoginCase.VERIFYOK -> {
                FcaApplication.settings.retryLogin = false
                cacheManager.isDataLoaded = true
                dispatchRequest()
                navigateToHome(isFirstDriver = true)
            }
            VerifyLoginCase.VERIFYKO -> {
                FcaApplication.settings.retryLogin = true
                redirectToLogin()
            }
            else -> {
                // The intent extra defaults to true when absent. With the extra absent, the
                // preference flag set and fingerprint available, this is false and the user goes
                // to login.
                val shouldCheckSso =
                    intent.getBooleanExtra(DSADF.dsadg("", ""), true) && (!hasPrefFlag(this)
                            || !isFingerprintAvailable(this))

                if (!shouldCheckSso) {
                    redirectToLogin()
                    return
                }

                // Every other case, such as NOTVERIFIED, opens the SSO screen only when unexpired
                // SSO data exists; otherwise it falls back to login.
                val ssoData = getValidSsoData()
                if (ssoData != null) {
                    openSsoActivity(ssoData)
                } else {
                    redirectToLogin()
                }
            }
        }
    }

    /**
     * Navigate to the target screen based on the deep link origin.
     */
    fun navigateByDeepLink(vlc: VerifyLoginCase) {
        val startIntent = this.intent
        val deepLinkType = startIntent.getDeepLinkType()

        // Promo marketplace links go to promo handling. DEFAULT starts verification and passes
        // enrollment visibility as the login state.
        when (deepLinkType) {
            DeepLinkType.PROMO_MARKETPLACE -> {
                viewModel.handlePromoDeeplink(startIntent, vlc)
            }

            DeepLinkType.DEFAULT -> {
                viewModel.launchVerification(
                    intent = startIntent,
                    verifyLoginCase = vlc,
                    loginState = checkEnrollmentVisibility()
                )
            }
        }
    }
}
