package app.ui.base

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.core.data.ActivityLauncher
import app.core.data.DebugLog
import app.core.data.Selectable
import app.core.data.fetchEmail
import app.demo.bridge.AppDemoHandlerImpl
import app.framework.mvp.BaseMvpActivity
import app.network.api.RemoteApiClient
import app.util.getLocalizedString
import app.util.hasText
import app.util.observeResult
import app.vehicle.info.BottomSheetHost
import app.vehicle.info.SecureDeliveryFragment
import app.vehicle.info.dialog.ActionDialog
import app.data.repository.ApiResult
import app.security.crypto.KeystoreCipher
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.CallNowAssistanceActivity
import com.zaldetra.global.telrerio.activity.DkDeleteKeyAuthorizationActivity
import com.zaldetra.global.telrerio.activity.EcoScoreActivity
import com.zaldetra.global.telrerio.activity.MarketplaceActivity
import com.zaldetra.global.telrerio.activity.RemoteDiagnosticRequestConfirmationActivity
import com.zaldetra.global.telrerio.activity.SecureDeliveryServiceActivity
import com.zaldetra.global.telrerio.activity.ServiceAndMaintenanceActivity
import com.zaldetra.global.telrerio.activity.ServiceAndMaintenanceEntryPoint
import com.zaldetra.global.telrerio.activity.ServiceStatusActivity
import com.zaldetra.global.telrerio.activity.calendarsync.CalendarPrimaryVehicleActivity
import com.zaldetra.global.telrerio.activity.enrollment.ForgotPasswordActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Notification
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.fragment.enrollment.forgotpassword.EmailResendFragmentArgs
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.xtn.seapsdk.DSADF
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("Registered")
open class BaseActivity :
    BaseMvpActivity<RemoteApiClient>(),
    Selectable,
    ActionDialog.Host,
    ActivityLauncher,
    BottomSheetHost.ResultListener,
    LifecycleObserver {

    companion object {
        private fun onFleetListReady(
            data: LiveData<*>,
            host: BaseActivity,
            key: String,
            target: BaseActivity?,
            fleet: List<*>?,
        ) {
            if (!fleet.isNullOrEmpty()) {
                GlobalScope.launch(Dispatchers.IO) {
                    vehicleInfoLaunch(key, host, target)
                }
                data.removeObservers(host)
            }
        }

        private fun onVehicleDataPosted(data: MutableLiveData<ApiResult<*>>, activity: BaseActivity) {
            observeResult(data) { onVehicleDataLoaded(activity) }
        }

        private fun onVehicleDataLoaded(activity: BaseActivity) {
            activity.refreshContent()
        }
    }

    var adEnabled = false

    val preferences: SharedPreferences

    val apiLazy: Lazy<*>

    val eventNameMapper: Lazy<*>

    val analyticsLazy: Lazy<*>

    val connectivityChecker: AppDemoHandlerImpl
    lateinit var hostActivity: BaseActivity

    val activityLauncher: ActivityResultLauncher<Intent>


    suspend fun buildDeviceInfo(): String {
        val brand = if (hasText(cacheManager.vehicle.vin)) {
            cacheManager.vehicle.vin
        } else DSADF.dsadg("", "")
        val connectionInfo = withContext(Dispatchers.IO) {
            app.util.AndroidCompat.getConnectionInfo()
        }
        val versionSuffix = DSADF.dsadg("", "").lowercase(Locale.ROOT)
        return "${Build.MANUFACTURER} ${Build.MODEL} running Android ${Build.VERSION.RELEASE} | Version 1.99.704 $versionSuffix | $connectionInfo | $brand"
    }

    fun observeFleetAndSend(target: BaseActivity?, key: String) {
        val data = FcaApplication.dataModule.vehicleDetailsLiveData

        data.observe(this) { fleet -> onFleetListReady(data, this, key, target, fleet) }
    }

    fun goToServiceStatus(activity: BaseActivity) {
        val intent = Intent(applicationContext, ServiceStatusActivity::class.java)
        startActivity(intent)
        activity.finish()
    }

    fun goToSecureDelivery(notification: Notification) {
        val intent = Intent(applicationContext, SecureDeliveryServiceActivity::class.java)
        intent.putExtra(DSADF.dsadg("", ""), notification)
        startActivity(intent)
    }

    fun goToDkDeleteKeyAuthorization(data: NotificationData) {
        DebugLog.log("[goToDkDeleteKeyAuthorizationPage] currentNotificationData: $data")
        val intent = Intent(applicationContext, DkDeleteKeyAuthorizationActivity::class.java)
        intent.putExtra(DSADF.dsadg("", ""), data)
        startActivity(intent)
    }

    fun goToRemoteDiagnosticConfirmation(data: NotificationData) {
        val intent = Intent(applicationContext, RemoteDiagnosticRequestConfirmationActivity::class.java)
        intent.putExtra(DSADF.dsadg("", ""), data)
        startActivity(intent)
    }

    fun goToServiceAndMaintenance(activity: BaseActivity?) {
        val intent = Intent(applicationContext, ServiceAndMaintenanceActivity::class.java)
        intent.putExtra(DSADF.dsadg("", ""), true)
        startActivity(intent)
        activity?.finish()
    }

    fun goToEcoScore(activity: BaseActivity) {
        activity.finish()
        val intent = Intent(applicationContext, EcoScoreActivity::class.java)
        startActivity(intent)
    }

    fun goToMaintenanceAccess(activity: BaseActivity?) {
        val intent = Intent(applicationContext, ServiceAndMaintenanceActivity::class.java)
        intent.putExtra(
            DSADF.dsadg("", ""),
            ServiceAndMaintenanceEntryPoint.MAINTENANCE_ACCESS.ordinal,
        )
        startActivity(intent)
        activity?.finish()
    }

    fun goToCallNowAssistance(notification: Notification) {
        val intent = Intent(applicationContext, CallNowAssistanceActivity::class.java)
        intent.putExtra(DSADF.dsadg("", ""), notification)
        startActivity(intent)
    }

    fun goToRecallAccess(activity: BaseActivity?) {
        activity?.finish()
        val intent = Intent(applicationContext, ServiceAndMaintenanceActivity::class.java)
        intent.putExtra(
            DSADF.dsadg("", ""),
            ServiceAndMaintenanceEntryPoint.RECALL_ACCESS.ordinal,
        )
        startActivity(intent)
    }

    fun launchAsyncTask(
        activity: BaseActivity?,
        scheduler: String?,
        header: String?,
        location: String?,
    ) {
        lifecycleScope.launch(Dispatchers.IO) {
            LaunchSchedulerCoroutine(this@BaseActivity, this@BaseActivity, header, scheduler, location, activity)
        }
    }

    fun goToCalendarPrimaryVehicle(
        activity: BaseActivity?,
        notification: Notification,
    ) {
        activity?.finish()
        val intent = Intent(applicationContext, CalendarPrimaryVehicleActivity::class.java)
        intent.putExtra(DSADF.dsadg("", ""), notification)
        startActivity(intent)
    }

    fun goToForgotPassword(intentFlag: Boolean = false) {
        val email = if (cacheManager.isSessionStarted) fetchEmail() else {
            cacheManager.refreshToken
        }
        val args =
            EmailResendFragmentArgs(email, true).toBundle()
        val intent = Intent(hostActivity, ForgotPasswordActivity::class.java)
        intent.putExtra(
            DSADF.dsadg("", ""),
            R.id.emailResendFragment,
        )
        intent.putExtra(DSADF.dsadg("", ""), args)
        intent.putExtra(DSADF.dsadg("", ""), intentFlag)
        startActivity(intent)
    }

    fun loadVehicleAndShowDetails() {
        val data = MutableLiveData<ApiResult<*>>()
        data.postValue(ApiResult.loading(null))
        runOnUiThread { onVehicleDataPosted(data, this) }

        val dataModule = FcaApplication.dataModule
        dataModule.vehicleSource.refresh(data, dataModule.discoveryVehiclesDao, dataModule.vehicleDao, false)
    }


    fun showBiometricPrompt(function: () -> Unit) {
        val executor = Executors.newSingleThreadExecutor()
        val biometricPrompt = BiometricPrompt(
            this,
            executor,
            BiometricSuccessCallback(this, function),
        )

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getLocalizedString(DSADF.dsadg("", "")))
            .setSubtitle(getLocalizedString(DSADF.dsadg("", "")))
            .setNegativeButtonText(getLocalizedString(DSADF.dsadg("", "")))
            .build()

        var cryptoObject: BiometricPrompt.CryptoObject? = null
        val cipher = KeystoreCipher.createCipher(DSADF.dsadg("", ""), true)
        if (cipher != null) cryptoObject = BiometricPrompt.CryptoObject(cipher)

        if (cryptoObject != null) biometricPrompt.authenticate(promptInfo, cryptoObject)
        else biometricPrompt.authenticate(promptInfo)
    }

    /** Go to [MarketplaceActivity] for the given id */
    fun goToMarketplace(id: Long) {
        val intent = Intent(this, MarketplaceActivity::class.java)
            .putExtra(DSADF.dsadg("", ""), id)
            .putExtra(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            .putExtra(DSADF.dsadg("", ""), true)
        this.activityLauncher.launch(intent)
        this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }

    /** Go to [MarketplaceActivity] for PROMO Partner */
    fun goToMarketplacePromo(
        firstIntentFlag: Boolean = false,
        secondIntentFlag: Boolean = false,
        partnerData: MarketplaceModel.PromoPartnerData? = null,
    ) {
        val intent = Intent(this, MarketplaceActivity::class.java)
            .putExtra(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            .putExtra(DSADF.dsadg("", ""), true)
            .putExtra(DSADF.dsadg("", ""), firstIntentFlag)
            .putExtra(DSADF.dsadg("", ""), secondIntentFlag)
            .putExtra(DSADF.dsadg("", ""), partnerData)
        this.activityLauncher.launch(intent)
        this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }

    /**
     * Returns the first [SecureDeliveryFragment] attached to the support
     * fragment manager, or null if there is none.
     */
    fun findSecureDeliveryFragment(): SecureDeliveryFragment? {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is SecureDeliveryFragment) return fragment
        }
        return null
    }
}

/** Runs the given action once biometric authentication succeeds. */
private class BiometricSuccessCallback(
    val host: BaseActivity,
    val onSuccess: () -> Unit,
) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        onSuccess()
    }
}
