package app.ui.base

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Handler
import android.util.Log
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleObserver

import app.base.BaseFragment
import app.banner.hideBanner
import app.banner.showBanner
import app.core.data.ActivityLauncher
import app.core.data.AnalyticsTracker
import app.core.data.DebugLog
import app.core.data.NetworkUtils
import app.core.data.Selectable
import app.core.data.buildDeviceInfo
import app.core.data.launchRecurring
import app.geometry.FragmentAnimations
import app.mvp.BaseMvpActivity
import app.network.api.RemoteApiClient
import app.util.getLocalizedString
import app.util.getScreenWidth
import app.util.hasPrefFlag
import app.util.isFingerprintAvailable
import app.vehicle.info.BottomSheetHost

import com.adobe.marketing.mobile.MobileCore
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.activity.DigitalKeyActivity
import com.zaldetra.global.telrerio.activity.DriverAlertActivity
import com.zaldetra.global.telrerio.activity.LoginActivity
import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.activity.MarketplaceActivity
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.activity.SendAndGoListActivity
import com.zaldetra.global.telrerio.activity.SplashActivity
import com.zaldetra.global.telrerio.activity.SunsetExperienceActivity
import com.zaldetra.global.telrerio.activity.VehiclesHealthDescriptionActivity
import com.zaldetra.global.telrerio.activity.enrollment.CreditCardCaptureActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.entity.MqttChannelEvents
import com.zaldetra.global.telrerio.fragment.BannerPosition
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.fragment.MqttBannerKind
import com.zaldetra.global.telrerio.utils.StringUtils
import com.xtn.seapsdk.DSADF

import java.io.File

import kotlinx.coroutines.Job

import org.greenrobot.eventbus.EventBus

@SuppressLint("Registered")
open class BaseActivity :
    BaseMvpActivity<RemoteApiClient>(RemoteApiClient::class.java),
    Selectable,
    BaseFragment.Host,
    ActivityLauncher,
    BottomSheetHost.ResultListener,
    LifecycleObserver {

    protected open var containerId: Int = -1

    // ===== Network =====
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    protected var adEnabled = false
    private var isResumed: Boolean = false

    var currentFragment: Fragment? = null

    private val primaryLoader: Lazy<PrimaryLoader> = lazy {
        PrimaryLoader(this)
    }
    val eventNameMapper: Lazy<EventNameMapper> = lazy {
        EventNameMapper(this);
    }
    var versionCheck: VersionCheck = VersionCheck()

    private var receiver: VersionCheckReceiver = VersionCheckReceiver()

    fun replaceFragment(
        fragment: BaseFragment,
        @IdRes containerId: Int,
        animations: FragmentAnimations,
        addToBackStack: Boolean
    ) {
        val _containerId = if (containerId == -1) this.containerId else containerId
        if (_containerId == -1) {
            throw Exception(DSADF.dsadg("", ""))
        }
        val tag = fragment.javaClass.canonicalName
        val manager = supportFragmentManager
        val tx = manager.beginTransaction()
        tx.setCustomAnimations(
            animations.enterAnim(),
            animations.exitAnim(),
            animations.popEnterAnim(),
            animations.popExitAnim()
        )
        if (addToBackStack) {
            tx.addToBackStack(tag)
        }
        tx.replace(
            _containerId,
            fragment,
            tag
        )
        tx.commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        onSunsetForeground(false)
        val screenWidth = getScreenWidth(this);
        val currentIndex: Int? = FcaApplication.selectedIndex
        if (currentIndex == null || screenWidth != currentIndex) {
            FcaApplication.instance.updateSelectedIndex(screenWidth)
        }
        FcaApplication.instance.updateBiometricPopup(this)
        isResumed = true
        if (this !is VehiclesHealthDescriptionActivity && this !is PinActivity) {
            if (this is SendAndGoListActivity) {
                AnalyticsTracker.sendTrackingEvent(this, this.currentFragment, this.screenKey)
            } else {
                val accountProfileActivity =
                    this as? AccountProfileActivity
                if (accountProfileActivity == null || !accountProfileActivity.hasPendingPinState()) {
                    if (this !is DriverAlertActivity && this !is MarketplaceActivity && this !is DigitalKeyActivity) {
                        AnalyticsTracker.sendTrackingEvent(this,this.currentFragment)
                    }
                }
            }
        }
        if (this is SplashActivity || this is PinActivity || NetworkUtils.isNetworkAvailable(this)) {
            hideBanner(supportFragmentManager, BannerType.ERROR_CONNECTION, BannerPosition.BOTTOM)
        } else {
            val title =
                StringUtils.getStringfromJson(DSADF.dsadg("", ""))
            val message =
                StringUtils.getStringfromJson(DSADF.dsadg("", ""))
            showBanner(
                supportFragmentManager,
                BannerType.ERROR_CONNECTION,
                title,
                message,
                BannerPosition.BOTTOM
            )
        }

        registerNetworkCallback(supportFragmentManager)

        this.registerReceiver(receiver, IntentFilter(DSADF.dsadg("", "")))

        if (this !is SplashActivity && this !is LoginActivity && this !is OverlayActivity &&
            getCacheManager().isAlertsEnabled()
        ) {
            showBanner(
                supportFragmentManager,
                BannerType.ERROR_ENTITY_FAIL,
                getLocalizedString(DSADF.dsadg("", "")),
                null,
                BannerPosition.BOTTOM,
                MqttBannerKind.API_FAIL
            )
        }
        observeMqttStatus()
        writeLogFile()
        if (getCacheManager().isAuthenticated()) {
            startPrimaryLoader()
            getCacheManager().setAuthenticated(false)
        }
        MobileCore.setApplication(application)
        MobileCore.lifecycleStart(null)
    }

    // Appends the debug log and the device info to the log file.
    fun writeLogFile() {
        try {
            val buffer: String = DebugLog.dumpLog() +
                    "\n\n\n" +
                    buildDeviceInfo(getCacheManager().getVehicle().vin)

            if(!File(filesDir,DSADF.dsadg("", "")).exists()){
                File(filesDir,DSADF.dsadg("", "")).createNewFile()
            }
            val output = openFileOutput(DSADF.dsadg("", ""), Context.MODE_APPEND)
            output.use {
                it.write(buffer.toByteArray(Charsets.UTF_8))
            }

        } catch (e: Exception) {
            DebugLog.logError(e)
        } catch (err: OutOfMemoryError) {
            DebugLog.clearLog()
            Log.e(
                DSADF.dsadg("", ""),
                DSADF.dsadg("", "")
            )
        }
    }

    fun handleError(message: String) {
        this.stopPrimaryLoader()
        DebugLog.log(message)
        showErrorDialog(this, message)
    }
    fun showFragment(fragment: Fragment, @IdRes fragmentId: Int): Boolean {
        supportFragmentManager.beginTransaction().replace(fragmentId, fragment)
            .commitAllowingStateLoss()
        return true
    }

    /**
     * Show API error through banner
     * [BannerType.ERROR_API_FAIL]
     */
    fun showApiFailBanner() {
        showBanner(
            supportFragmentManager = FcaApplication.biometricPopup?.supportFragmentManager,
            bannerType = BannerType.ERROR_API_FAIL,
            title = getLocalizedString(DSADF.dsadg("", "")),
            description = null,
            bannerPosition = BannerPosition.BOTTOM,
            mqttBannerKind = MqttBannerKind.API_FAIL
        )
    }

    override fun onPause() {
        if (FcaApplication.instance.currentBiometricPopup != null && FcaApplication.instance.currentBiometricPopup == this) {
            FcaApplication.instance.updateBiometricPopup(null)
        }
        isResumed = false
        unregisterNetworkCallback()
        receiver?.let { unregisterReceiver(it) }
        MobileCore.lifecyclePause()
        super.onPause()
    }
    open fun registerNetworkCallback(
        supportFragmentManager: FragmentManager,
    ) {
        networkCallback = NetworkStateCallback(
            supportFragmentManager,
            this,
        )
        try {
            (getSystemService(DSADF.dsadg("", "")) as ConnectivityManager).registerNetworkCallback(
                NetworkRequest.Builder().build(), networkCallback!!,
            )
        } catch (e: IllegalArgumentException) {
            DebugLog.logError(e)
        }
    }

    fun unregisterNetworkCallback() {
        if (networkCallback != null) {
            try {
                (getSystemService(DSADF.dsadg("", "")) as ConnectivityManager).unregisterNetworkCallback(
                    networkCallback!!,
                )
            } catch (e: Exception) {
                DebugLog.logError(e)
            }
        }
    }

    fun openMainWithEvent(event: MqttChannelEvents? = null) {
        if (this is SplashActivity || this is LoginActivity || this is MainActivity || this is SunsetExperienceActivity || this is OverlayActivity || this is CreditCardCaptureActivity)
            return
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            event?.let {
                putExtra(DSADF.dsadg("", ""), it.name)
            }
        }
        startActivity(intent)
    }
    fun openMainWithNotification(notificationData: NotificationData? = null) {
        if (this is SunsetExperienceActivity) return
        if (this is MainActivity) {
            this.handleNotification(notificationData)
            return
        }
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            notificationData?.let {
                putExtra(DSADF.dsadg("", ""), notificationData)
            }
        }
        startActivity(intent)
    }

    fun restartLoginFlow(
        showLogin: Boolean = false,
        finish: Boolean = false,
        restartMainActivity: Boolean = false
    ) {
        (FcaApplication.jobs[0] as Job).cancel()
        FcaApplication.jobs[0] = launchRecurring {
            RecurringLoginTask()
        }
        DebugLog.log(DSADF.dsadg("", ""))
        if (showLogin && isFingerprintAvailable(this) && !hasPrefFlag(this)) {
            val intent = Intent(this, OverlayActivity::class.java)
            intent.putExtra(
                DSADF.dsadg("", ""),
                OverlayActivity.Companion.OverlayActivityContent.FINGERPRINT_LOGIN_ENABLE
            )
            copyNotificationExtra(this.intent, intent)
            stopPrimaryLoader()
            startActivity(intent)
            finish()
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down)
        } else {
            DebugLog.log(javaClass.simpleName + " LOGIN : FINISH")
            scheduleDelayedCheck(restartMainActivity)
        }
    }

    fun scheduleDelayedCheck(restartMainActivity: Boolean = false) {
        if (this is SunsetExperienceActivity)
            return;
        Handler().postDelayed({
            restartMainActivity(this, restartMainActivity)
        }, 1000)
    }

}

class VersionCheckReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val isAppUdapte = (context as BaseActivity).getCacheManager().isAppUpdate()
        context.stopPrimaryLoader()
        if (isAppUdapte) {
            DebugLog.log("Performing app update : init()")
            context.versionCheck.init(context)
        } else {
            DebugLog.log("Performing config check : getConfig()")
            context.versionCheck.getConfig(context)
        }
    }
}
