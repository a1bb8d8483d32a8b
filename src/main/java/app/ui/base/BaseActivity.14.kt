package app.ui.base

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.lifecycleScope
import app.banner.createAlertDialog
import app.banner.showErrorBanner
import app.base.BaseFragment
import app.connectivity.ConnectivityChecker
import app.core.data.ActivityLauncher
import app.core.data.PrefsHelper
import app.core.data.Selectable
import app.core.data.VersionComparer
import app.core.data.getPlayStoreUrl
import app.core.data.loadJsonRemote
import app.core.data.Logger
import app.core.data.readRawResourceAsString
import app.network.api.RemoteApiClient
import app.util.VehicleHelper
import app.util.getLocalizedString
import app.vehicle.info.BottomSheetHost
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.LoginActivity
import com.zaldetra.global.telrerio.activity.SplashActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.enrollment.isTrailVisible
import com.gigya.android.sdk.Gigya
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.xtn.seapsdk.DSADF
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mvp.base.BaseMvpActivity
import org.greenrobot.eventbus.EventBus

/*
 * Base activity with the app version check, the update and login-navigation helpers,
 * the address lookup, the fragment lookup and the forwarding of activity results.
 */
@SuppressLint("Registered")
open class BaseActivity : BaseMvpActivity<RemoteApiClient>(), Selectable, BaseFragment.Host, ActivityLauncher,
    BottomSheetHost.ResultListener, LifecycleObserver {

    var isAdFree = false
    var isRefreshEnabled = false

    fun hideLoaderAndShowError() {
        stopPrimaryLoader()
        showErrorBanner(
            supportFragmentManager,
            BannerType.ERROR,
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", ""))
        )
    }

    fun geocodeFirstAddress(query: String?): Address? {
        if (query.isNullOrBlank() || !Geocoder.isPresent()) return null
        return try {
            Geocoder(this).getFromLocationName(query, 1)?.getOrNull(0)
        } catch (_: IOException) {
            null
        }
    }

    val apiClient: Lazy<*>

    val context: Lazy<*>

    val lazyDependency: Lazy<*>

    val connectivityChecker: ConnectivityChecker

    val prefs: SharedPreferences

    fun checkAppVersion() {
        Logger.log("${javaClass.simpleName} VERSION CHECK STARTED")

        api.getAppConfig(
            response = { config ->
                getCacheManager().setPrimaryConfig(getCacheManager().parseJsonObject(config.tncJson))
                GlobalScope.launch(Dispatchers.IO) {
                }
                var usedAppVerConfig = false
                config.appConfig.forEach { appConfig ->

                    if(appConfig.osType.uppercase() == DSADF.dsadg("", "")) {
                        val versionCheck = VersionComparer.compareVersions(appConfig.minAppVersion, appConfig.latestAppVersion)

                        Logger.log("${javaClass.simpleName} VERSION CHECK RESULT")
                        when (versionCheck) {
                            1, 0 -> {
                                Logger.log("${javaClass.simpleName} VERSION CHECK OK")
                                proceedToNextScreen()
                            }

                            -1 -> {
                                Logger.log("${javaClass.simpleName} VERSION CHECK KO : NEED FORCE UPDATE")
                                showUpdateDialog(
                                    getLocalizedString(DSADF.dsadg("", "")),
                                    getLocalizedString(DSADF.dsadg("", "")),
                                    true
                                )
                            }

                            -2 -> {
                                Logger.log("${javaClass.simpleName} VERSION CHECK OK : NEED SOFT UPDATE")
                                if (PrefsHelper.getValue(
                                        prefs,
                                        DSADF.dsadg("", ""),
                                        true
                                    ) as Boolean
                                ) {
                                    Logger.log("${javaClass.simpleName} VERSION CHECK OK : NEED SOFT UPDATE SHOW")
                                    PrefsHelper.putValue(prefs, DSADF.dsadg("", ""), false)
                                    showUpdateDialog(
                                        getLocalizedString(DSADF.dsadg("", "")),
                                        getLocalizedString(DSADF.dsadg("", "")),
                                        false
                                    )
                                } else {
                                    proceedToNextScreen()
                                }
                            }

                            // Any other result leaves this entry unused
                            else -> return@forEach
                        }
                        usedAppVerConfig = true
                    }
                }
                if(!usedAppVerConfig) {
                    Logger.log("${javaClass.simpleName} VERSION CHECK ISSUE : NOT VALID RESPONSE")
                    navigateToStartScreen()
                }
            },
            error = { error ->
                Logger.log("${javaClass.simpleName} VERSION CHECK ISSUE : ERROR RESPONSE")
                if (error.message?.contains(DSADF.dsadg("", "")) == true) {
                    showUpdateDialog(
                        getLocalizedString(DSADF.dsadg("", "")),
                        getLocalizedString(DSADF.dsadg("", "")),
                        true
                    )
                } else {
                    navigateToStartScreen()
                }
            }
        )
    }

    fun loadTrailsConfig(){
        // Service trails
        if (VehicleHelper.hasAllResponseServices(
                getCacheManager().getVehicle(),
                VehicleServiceType.TRAILS
            ) &&
            isTrailVisible()
        ) {
            getCacheManager().setConfig(
                loadJsonRemote(
                    context = this@BaseActivity,
                    clazz = JsonObject::class.java,
                    jsonUrl = DSADF.dsadg("", ""),
                    defaultRawRes = R.raw.jeep_trails_apps,
                    rootKey = DSADF.dsadg("", "")
                )
            )
        }
    }

    fun isRegionFeatureEnabled(regionCode: String): Boolean {
        val app = FcaApplication.getAppContext()

        val jsonString = readRawResourceAsString(app, R.raw.region_configuration)
        val json = Gson().fromJson(jsonString, JsonObject::class.java)

        val topLevelValue = (json[DSADF.dsadg("", "")] as? JsonObject)?.get(regionCode)?.asBoolean

        // The nested value takes precedence over the top-level one
        val nestedValue = ((json[DSADF.dsadg("", "")] as? JsonObject)?.get(DSADF.dsadg("", "")) as? JsonObject)
            ?.get(regionCode)?.asBoolean

        return nestedValue ?: topLevelValue ?: false
    }

    fun showUpdateDialog(title: String, message: String, hideNegative: Boolean) {
        createAlertDialog(
            context = this@BaseActivity,
            title = title,
            message = message,
            positiveText = getLocalizedString(DSADF.dsadg("", "")),
            positiveAction = { dialog, _ -> openAppStore(dialog) },
            negativeText = getLocalizedString(DSADF.dsadg("", "")),
            negativeAction = if (hideNegative) {
                { dialog, _ -> skipUpdate(dialog) }
            } else {
                { dialog, _ -> continueWithoutUpdate(dialog) }
            },
            iconRes = 0,
            cancelable = false,
            hideCloseButton = true
        )
    }

    private fun openAppStore(dialog: DialogInterface) {

        val intent = Intent(DSADF.dsadg("", "")).apply {
            data = Uri.parse(getPlayStoreUrl())
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        }
        startActivity(intent)
        finish()
    }

    private fun skipUpdate(dialog: DialogInterface) {
        when(this@BaseActivity){
            is SplashActivity ->{
                dn(this@BaseActivity)
                (this@BaseActivity as SplashActivity).redirectToLogin()
            }

            is LoginActivity -> onLoginFinished()

            else -> {
                dc(this@BaseActivity, false)
            }
        }
        dialog.dismiss()
    }

    private fun continueWithoutUpdate(dialog: DialogInterface) {
        proceedToNextScreen()
        dialog.dismiss()
    }

    fun proceedToNextScreen() {

        when(this@BaseActivity){
            is SplashActivity ->{
                Logger.log("${javaClass.simpleName} AUTOLOGIN START")
                if(connectivityChecker.isEnabled() && Gigya.getInstance().session?.isValid == true) {
                    lifecycleScope.launch {
                        autoLoginSession(this@BaseActivity)
                    }
                    return
                }
                (this@BaseActivity as SplashActivity).loadVerificationData()
            }
            is LoginActivity -> {
                Logger.log("${javaClass.simpleName} LOGIN START")
                (this@BaseActivity as LoginActivity).submitLogin()
            }
            else -> Logger.log("${javaClass.simpleName} DO NOTHING")
        }
    }

    fun navigateToStartScreen() {
        when(this@BaseActivity){
            is SplashActivity ->{
                (this@BaseActivity as SplashActivity).redirectToLogin()
            }

            is LoginActivity ->{
                (this@BaseActivity as LoginActivity).showErrorBannerDefault(
                    DSADF.dsadg("", ""),
                    DSADF.dsadg("", "")
                )
            }

            else -> {
                dc(this@BaseActivity, false)
            }
        }
    }

    fun getBrandName(): String {
        return if(DSADF.dsadg("", "").equals(DSADF.dsadg("", ""), ignoreCase = true)) DSADF.dsadg("", "") else DSADF.dsadg(
            "",
            ""
        )
    }

    fun getBrandDrawableRes(): Int {
        return when {
            DSADF.dsadg("", "").equals(DSADF.dsadg("", ""), ignoreCase = true) &&
                    DSADF.dsadg("", "").equals(DSADF.dsadg("", ""), ignoreCase = true) -> 2131231780
            DSADF.dsadg("", "").equals(DSADF.dsadg("", ""), ignoreCase = true) -> 2131231779
            DSADF.dsadg("", "").equals(DSADF.dsadg("", ""), ignoreCase = true) &&
                    DSADF.dsadg("", "").equals(DSADF.dsadg("", ""), ignoreCase = true) -> 2131231783
            DSADF.dsadg("", "").equals(DSADF.dsadg("", ""), ignoreCase = true) -> R.drawable.background_rounded_corners
            DSADF.dsadg("", "").equals(DSADF.dsadg("", ""), ignoreCase = true) -> R.drawable.maserati_main_bg
            DSADF.dsadg("", "").equals(DSADF.dsadg("", ""), ignoreCase = true) -> 2131231781
            DSADF.dsadg("", "").equals(DSADF.dsadg("", ""), ignoreCase = true) -> 2131231782
            else -> 2131231933
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onPinReceived2(updatedPin: String, dbPin: String?) {
        Logger.log("Pin Authenticate flow: ${javaClass.simpleName}  : onPinReceived - MyBaseActivity")
    }

    var actionListener: Selectable? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultIntent)
        resultIntent?.getStringExtra(DSADF.dsadg("", ""))?.let {
            findFragmentByName(it)?.let { fragment ->
                fragment.onActivityResult(requestCode, resultCode, resultIntent)
                return
            }
        }
        handleActivityResult(requestCode, resultCode, resultIntent)
    }

    fun findFragmentByName(fqcn: String): Fragment? =
        supportFragmentManager.fragments.firstNotNullOfOrNull { parent ->
            when {
                parent::class.java.canonicalName == fqcn -> parent
                else -> parent.childFragmentManager.fragments
                    .find { it::class.java.canonicalName == fqcn }
            }
        }

    @Suppress("DEPRECATION")
    final override fun startIntentWithRequest(intent: Intent, requestCode: Int?, exitAnimRes: Int) {
        requestCode?.let { startActivityForResult(intent, it) } ?: startActivity(intent)
        overridePendingTransition(exitAnimRes, R.anim.no_animation)
    }
}
