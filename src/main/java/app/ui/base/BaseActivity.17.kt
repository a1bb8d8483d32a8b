package app.ui.base

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.lifecycleScope
import app.base.BaseMvpActivity
import app.core.data.ActivityLauncher
import app.core.data.AnalyticsTracker
import app.core.data.DebugLog
import app.core.data.Selectable
import app.network.api.RemoteApiClient
import app.util.VehicleHelper
import app.util.getLocalizedString
import app.util.launchActivitySlideIn
import app.vehicle.info.DialogActionRouter
import app.vehicle.info.BottomSheetHost
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.BrimenoEvScheduleActivity
import com.zaldetra.global.telrerio.activity.DigitalPritaRexActivity
import com.zaldetra.global.telrerio.activity.DigitalKeyActivity
import com.zaldetra.global.telrerio.activity.DriverAlertActivity
import com.zaldetra.global.telrerio.activity.DriverAlertSections
import com.zaldetra.global.telrerio.activity.DrivingReportsActivity
import com.zaldetra.global.telrerio.activity.DrivingReportsEntryPoint
import com.zaldetra.global.telrerio.activity.LoginActivity
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.activity.RemoteActivity
import com.zaldetra.global.telrerio.activity.ScheduleV1Activity
import com.zaldetra.global.telrerio.activity.ScheduleV2Activity
import com.zaldetra.global.telrerio.activity.ScheduleV3Activity
import com.zaldetra.global.telrerio.activity.SplashActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.fragment.GenericDialogFragment
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

@SuppressLint("Registered")
open class BaseActivity : BaseMvpActivity<RemoteApiClient>(), Selectable, BottomSheetHost.Listener, ActivityLauncher, DialogActionRouter.ResultListener, LifecycleObserver {

    companion object {
        const val DIALOG_ID_SESSION = 100001

        /**
         * Dialog click listener that does nothing.
         */
        @JvmStatic
        fun ignoreDialogClick(@Suppress("UNUSED_PARAMETER") di: DialogInterface, @Suppress("UNUSED_PARAMETER") which: Int) {
        }
    }

    val api: Lazy<RemoteApiClient>

    val eventNameMapper: Lazy<*>

    val preferences: SharedPreferences

    val navigationViewModel: Lazy<*>
    lateinit var vibrator: Vibrator
    lateinit var actionListener: Selectable
    var bannerShown: Boolean = false
    var adEnabled = false
    var currentFragment: Fragment? = null

    open fun onSetup(): Unit {
    }

    fun onPostLoad(): Unit {
    }

    /**
     * Logs and refreshes the user profile, except on the login, overlay and splash screens.
     */
    fun trackScreenView(): Unit {
        if (this !is LoginActivity && this !is OverlayActivity && this !is SplashActivity) {
            DebugLog.log(DSADF.dsadg("", ""))
            FcaApplication.profileManager.refreshUserProfile(FcaApplication.session.userId, FcaApplication.session.accountId)
        }
    }

    /**
     * Returns an instance of the GenericDialogFragment. This fragment is responsible for displaying a dialog to the user.
     */
    fun buildGenericDialog(): GenericDialogFragment {
        return GenericDialogFragment.newInstance(
            getLocalizedString(DSADF.dsadg("", "")),
            DSADF.dsadg("", ""),
            getLocalizedString(DSADF.dsadg("", "")),
            DSADF.dsadg("", ""),
            positiveBtnText = getLocalizedString(DSADF.dsadg("", "")),
            positiveBtnStyle = LocalizedButton.Style.BLACK,
            negativeBtnText = getLocalizedString(DSADF.dsadg("", "")),
            negativeBtnStyle = LocalizedButton.Style.TRANSPARENT
        )
    }

    /**
     * Handles a dialog action: logs out, revokes the selected partners or asks for the PIN again.
     */
    override fun onActionResult(action: Any): Unit {
        if (action == DIALOG_ID_SESSION) {
            logoutDefaults()
            return
        }
        if (action == 1000011) {
            val secureDeliveryFragment = findSecureDeliveryFragment()
            if (secureDeliveryFragment != null) {
                secureDeliveryFragment.revokeSelectedPartners()
                return
            }
        } else if (action == DSADF.dsadg("", "")) {
            val intent = Intent(this, PinActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(DSADF.dsadg("", ""), true)
            startIntentWithRequest(intent, 110, R.anim.anim_slide_in_left)
        }
    }

    /**
     * Handles the positive button of a dialog.
     */
    override fun onPositiveAction(action: Any): Unit {
        if (action == DIALOG_ID_SESSION) {
            requestVehicleDefaults(true)
            return
        }
        if (action == 1000011) {
            trackClickDefaults(
                TrackedClickType.GENERIC_CLICK,
                DSADF.dsadg("", ""),
                linkType = LinkType.CTA
            )
        }
    }

    /**
     * Tracks a vehicle command, choosing the tracked value by [enabled].
     */
    fun requestVehicleStatus(enabled: Boolean) {
        if (cache.isNotEmpty()) {
            cache.clear()
        }

        cache[DSADF.dsadg("", "")] = if (enabled) DSADF.dsadg("", "") else DSADF.dsadg("", "")

        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(this, currentFragment, DSADF.dsadg("", ""), cache)
    }

    /**
     * Tracks a vehicle command.
     * @param enabled Chooses between the two tracked values.
     * @param isSchedule Chooses which of the two commands is tracked.
     */
    fun requestVehicleSettings(enabled: Boolean, isSchedule: Boolean) {
        if (cache.isNotEmpty()) {
            cache.clear()
        }

        if (isSchedule) {
            cache[DSADF.dsadg("", "")] = if (enabled) DSADF.dsadg("", "") else DSADF.dsadg("", "")
        } else {
            cache[DSADF.dsadg("", "")] = if (enabled) DSADF.dsadg("", "") else DSADF.dsadg("", "")
        }

        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(this, currentFragment, DSADF.dsadg("", ""), cache)
    }

    /**
     * Tracks a vehicle command, choosing the tracked value by [enabled].
     */
    fun requestVehicleLock(enabled: Boolean) {
        if (cache.isNotEmpty()) {
            cache.clear()
        }

        cache[DSADF.dsadg("", "")] = if (enabled) DSADF.dsadg("", "") else DSADF.dsadg("", "")

        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(this, currentFragment, DSADF.dsadg("", ""), cache)
    }

    /**
     * Vibrates once for the given duration with the default amplitude.
     */
    fun vibrate(durationMillis: Long): Unit {
        vibrator.vibrate(VibrationEffect.createOneShot(durationMillis, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    /**
     * Shows the loader and launches a coroutine to handle the action.
     */
    fun startDefaultLoader(action: String, delayMillis: Long, flag: Boolean = false) {
        startPrimaryLoader()
        lifecycleScope.launch {
            runActionCoroutine(action, delayMillis, this@BaseActivity, flag)
        }
    }

    /**
     * Opens vehicle digital glove box.
     */
    fun openDigitalPritaRex(section: String) {
        val vib = cacheManager.vehicle
        if ((vib.market == DSADF.dsadg("", "") && Firebase.remoteConfig.getBoolean(DSADF.dsadg("", "")))
            || VehicleHelper.hasService(vib, VehicleServiceType.NFT)) {
            val digitalPritaRexIntent = Intent(this, DigitalPritaRexActivity::class.java)
            digitalPritaRexIntent.putExtra(DSADF.dsadg("", ""), section)
            startActivity(digitalPritaRexIntent)
        }
    }

    /**
     * Opens the driver alert screen on the given section.
     */
    fun openDriverAlert(action: String) {
        val vehicle = cacheManager.vehicle
        val vehicleRepresentation = Vehicle(vehicle, cacheManager.userId)
        if (VehicleHelper.hasService(vehicle, VehicleServiceType.PARENT)
            && userViewModel.checkIsConnectedVehicleAndTermsAccepted(vehicleRepresentation)
            && userViewModel.isDriverAlertAvailable(vehicleRepresentation)) {
            val driverAlertSection = DriverAlertSections.fromValue(action)
            if (driverAlertSection != null) {
                val intent = Intent(this, DriverAlertActivity::class.java)
                intent.putExtra(DSADF.dsadg("", ""), driverAlertSection)
                startActivity(intent)
            }
        }
    }

    /**
     * Opens the remote control activity if conditions are met.
     */
    fun openRemoteControl() {
        val vehicleResponse = cacheManager.vehicle
        val ucVehicle = Vehicle(vehicleResponse, cacheManager.userId)
        if (userViewModel.checkIsConnectedVehicleAndTermsAccepted(ucVehicle) && !vehicleResponse.isBrimeNoFlightMode
            && VehicleHelper.hasService(vehicleResponse, VehicleServiceType.ROC2)) {
            val remoteControl = Intent(this, RemoteActivity::class.java)
            startActivity(remoteControl)
        }
    }

    /**
     * Opens the Driving Reports activity.
     */
    fun openDrivingReports() {
        val vehicleResponse = cacheManager.vehicle
        val connected = userViewModel.checkIsConnectedVehicleAndTermsAccepted(Vehicle(vehicleResponse, cacheManager.userId))
        DebugLog.log("gotoDrivingReportActivity - checkIsConnectedVehicleAndTermsAccepted : $connected")
        if (!VehicleHelper.hasService(vehicleResponse, VehicleServiceType.TRIPREPORT)
            && !VehicleHelper.hasService(vehicleResponse, VehicleServiceType.TRIPREPORTADA)
            && !VehicleHelper.hasService(vehicleResponse, VehicleServiceType.MELLEDOR20) || !connected) {
            DebugLog.log(DSADF.dsadg("", ""))
            return
        }
        val intentDriving = DrivingReportsActivity.createIntent(this, DrivingReportsEntryPoint.TRIP_ACCESS_ALL_TRIPS,
            1)
        startActivity(intentDriving)
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }

    /**
     * Opens a scheduling activity.
     */
    fun openClimateSchedule() {
        val vehicleResponse = cacheManager.vehicle
        val connected = userViewModel.checkIsConnectedVehicleAndTermsAccepted(Vehicle(vehicleResponse, cacheManager.userId))
        DebugLog.log("gotoClimateAndChargeActivity - checkIsConnectedVehicleAndTermsAccepted : $connected")
        var target: Class<*>? = null
        if (connected) {
            if (VehicleHelper.hasBcpChargingResponse(vehicleResponse)) {
                target = BrimenoEvScheduleActivity::class.java
            } else if (VehicleHelper.hasChargingPlanService(vehicleResponse)) {
                target = ScheduleV3Activity::class.java
            } else if (VehicleHelper.hasService(vehicleResponse, VehicleServiceType.CPPLUS)) {
                target = ScheduleV2Activity::class.java
            } else if (VehicleHelper.hasService(vehicleResponse, VehicleServiceType.CP)) {
                target = ScheduleV1Activity::class.java
            }
        }
        DebugLog.log("Action CLIMATE_AND_CHARGE_SCHEDULE -> ${target?.simpleName ?: DSADF.dsadg("", "")}")

        target?.let {
            launchActivitySlideIn(it)
        }

    }

    /**
     * Opens the Digital Key activity.
     */
    fun openDigitalKey() {
        val vehicleResponse = cacheManager.vehicle
        val connected = userViewModel.checkIsConnectedVehicleAndTermsAccepted(Vehicle(vehicleResponse, cacheManager.userId))
        DebugLog.log("gotoDigitalKeyActivity - checkIsConnectedVehicleAndTermsAccepted : $connected")
        if (VehicleHelper.hasService(vehicleResponse, VehicleServiceType.SPKOWNRPAIR)
            && Firebase.remoteConfig.getBoolean(DSADF.dsadg("", ""))
            && connected) {
            val digitalKeyIntent = Intent(this, DigitalKeyActivity::class.java)
            digitalKeyIntent.putExtra(DSADF.dsadg("", ""), vehicleResponse.vin)
            startActivity(digitalKeyIntent)
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
            return
        }
        DebugLog.log(DSADF.dsadg("", ""))
    }

    override fun onDialogCancelled() {
    }

    override fun onDialogDismissed() {
    }

    /**
     * Returns this activity.
     */
    final override fun getSelf(): BaseActivity {
        return this
    }
}
