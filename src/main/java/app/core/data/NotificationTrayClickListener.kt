/*
 * Routes a tap on a notification-tray entry to the screen or flow that matches its action string,
 * then records an in-app notification click. onClick reads the VIN from the notification data and
 * picks one of two when-tables depending on isActive; the inactive table handles fewer actions.
 * Several branches compare the notification VIN with the session's current vehicle. On a match the
 * target screen opens at once. Otherwise PIN authentication is cleared, the vehicle is fetched
 * from the repository on the injected dispatcher, the matching session vehicle is made current,
 * and only then is the screen started.
 */
package app.core.data

import android.content.Intent
import android.view.View
import app.data.repository.VehicleRepository
import app.network.api.UserSession
import app.ui.base.BaseActivity
import app.util.VehicleHelper
import app.util.getReminderLabel
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.activity.NotificationWebViewActivity
import com.zaldetra.global.telrerio.activity.TheftAlarmNotificationActivity
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.activity.VehicleInfoActivity
import com.zaldetra.global.telrerio.activity.calendarsync.CalendarSyncActivity
import com.zaldetra.global.telrerio.activity.enrollment.AddNewVehicleActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.CustomExtension
import com.zaldetra.global.telrerio.data.local.Service
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.model.VehiclesServices
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.xtn.seapsdk.DSADF
import java.util.Objects
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The defaults take the session and repository from FcaApplication and run VIN lookups on
 * Dispatchers.IO. Passing other values changes which vehicle list is searched and which thread the
 * background branches start activities from.
 */
class NotificationTrayClickListener(
    val notificationData: NotificationData,
    val action: String?,
    val activity: BaseActivity,
    val vehicleDetails: VehicleDetails?,
    val isActive: Boolean = true,
    val vehicleSession: UserSession = FcaApplication.settings,
    val vehicleRepository: VehicleRepository = FcaApplication.repository,
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
) :
    View.OnClickListener {

    /**
     * Each click runs at most one branch. The click-tracking call at the end runs after whichever
     * branch matched, and also runs when no branch matched.
     */
    override fun onClick(v: View?) {
        // The early return means a notification without a VIN does nothing at all, not even the
        // click tracking at the end of this method.
        val vin = notificationData.vin ?: return

        // The active table and the inactive table share many actions, but some actions are handled
        // only here, such as the fleet, theft-alarm and vehicle-info branches. In the inactive
        // state those actions fall through with no navigation.
        if (isActive) {
            when (action) {
                DSADF.dsadg("", "") -> activity.observeFleetAndSend(activity, vin)
                // These five action values share one handler. The raw action is passed on so that
                // openDigitalPritaRex can tell them apart.
                DSADF.dsadg("", ""),
                DSADF.dsadg("", ""),
                DSADF.dsadg("", ""),
                DSADF.dsadg("", ""),
                DSADF.dsadg("", "") -> {
                    DebugLog.log("[NotificationTrayClickListener] open Digital PritaRex: $action")
                    activity.openDigitalPritaRex(action)
                }
                DSADF.dsadg("", "") -> {
                    DebugLog.log(DSADF.dsadg("", ""))
                    activity.onSunsetForeground(true)
                }
                DSADF.dsadg("", "") -> activity.goToServiceAndMaintenance(activity)
                DSADF.dsadg("", "") -> {
                    DebugLog.log(DSADF.dsadg("", ""))
                    activity.openClimateSchedule()
                }
                DSADF.dsadg("", "") -> {
                    DebugLog.log(DSADF.dsadg("", ""))
                    activity.openDigitalKey()
                }
                // The clickableURL extra may be null when the notification or its data is missing.
                // The web view still opens in that case. The current activity is finished after
                // the slide-in transition is set.
                DSADF.dsadg("", "") -> {
                    val url =
                        Intent(activity, NotificationWebViewActivity::class.java).apply {
                            putExtra(
                                DSADF.dsadg("", ""),
                                notificationData.notification?.data?.clickableURL
                            )
                        }
                    activity.startActivity(url)
                    activity.overridePendingTransition(
                        R.anim.anim_slide_in_left,
                        R.anim.no_animation
                    )
                    activity.finish()
                    DSADF.dsadg("", "")
                    Objects.toString(notificationData.notification)
                }
                // This branch navigates only when the notification object is present. When it is
                // null, only the tracking at the end runs.
                DSADF.dsadg("", "") -> notificationData.notification?.let {
                    activity.openNotificationDetails(it)
                }
                DSADF.dsadg("", "") -> {
                    // The action alone is not enough here: only this one event name leads to
                    // navigation. Any other event name with the same action does nothing.
                    if (notificationData.eventName == DSADF.dsadg("", "")) {
                        // The shortcut applies only when the notification is for the vehicle
                        // already selected in the session. Then no repository lookup or
                        // re-authentication is needed.
                        if (vin == vehicleSession.vehicle.vin) {
                            activity.startActivity(
                                Intent(
                                    activity,
                                    TheftAlarmNotificationActivity::class.java
                                )
                            )
                            activity.overridePendingTransition(
                                R.anim.anim_slide_in_left,
                                R.anim.no_animation
                            )
                            activity.finish()
                        } else {
                            // PIN authentication, and its data, is cleared before the selected
                            // vehicle is switched. This happens even if the lookup below later
                            // finds no vehicle.
                            vehicleSession.clearPinAuthentication(clearData = true)
                            // The coroutine is not bound to the activity lifecycle. startActivity
                            // and finish are called from the dispatcher's thread once the lookup
                            // returns.
                            GlobalScope.launch(dispatcher) {
                                val vehicle = vehicleRepository.getVehicleByVin(vin)
                                if (vehicle != null) {
                                    // The repository result is matched against the session's own
                                    // vehicle list, and the session's entry is what becomes
                                    // current. A VIN known to the repository but missing from
                                    // vehicleSession.vehicles opens nothing.
                                    for (userVehicle in vehicleSession.vehicles) {
                                        if (userVehicle.vin == vehicle.vin) {
                                            vehicleSession.vehicle = userVehicle
                                            activity.startActivity(
                                                Intent(
                                                    activity,
                                                    TheftAlarmNotificationActivity::class.java
                                                )
                                            )
                                            activity.overridePendingTransition(
                                                R.anim.anim_slide_in_left,
                                                R.anim.no_animation
                                            )
                                            activity.finish()
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                DSADF.dsadg("", ""),
                DSADF.dsadg("", "") -> {
                    DebugLog.log("[NotificationTrayClickListener][Delete Digital Key] notificationData: $notificationData")
                    deleteDigitalKey(notificationData)
                }
                // In the direct path, the VF or VF_B detail services are read from the
                // constructor's vehicleDetails. In the other path, a named service is read from
                // the repository record. This branch sets no transition animation.
                DSADF.dsadg("", "") -> {
                    if (vin == vehicleSession.vehicle.vin) {
                        if (VehicleHelper.hasAllDetailServices(vehicleDetails, VehicleServiceType.VF) ||
                            VehicleHelper.hasAllDetailServices(vehicleDetails, VehicleServiceType.VF_B)
                        ) {
                            activity.startActivity(
                                Intent(
                                    activity,
                                    VehicleFinderMapActivity2::class.java
                                )
                            )
                            activity.finish()
                        }
                    } else {
                        vehicleSession.clearPinAuthentication(clearData = true)
                        GlobalScope.launch(dispatcher) {
                            val vehicle = vehicleRepository.getVehicleByVin(vin)
                            if (vehicle != null) {
                                for (userVehicle in vehicleSession.vehicles) {
                                    if (userVehicle.vin == vehicle.vin) {
                                        // The session vehicle is switched only when the service is
                                        // enabled. The break below still ends the scan on the
                                        // first VIN match, so a disabled service means no switch
                                        // and no screen.
                                        if (hasEnabledService(
                                                vehicle.services,
                                                DSADF.dsadg("", "")
                                            )
                                        ) {
                                            vehicleSession.vehicle = userVehicle
                                            activity.startActivity(
                                                Intent(
                                                    activity,
                                                    VehicleFinderMapActivity2::class.java
                                                )
                                            )
                                            activity.finish()
                                        }
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
                // The whole notification is passed, so the confirmation screen reads its own
                // fields from it.
                DSADF.dsadg("", "") -> activity.goToRemoteDiagnosticConfirmation(notificationData)
                DSADF.dsadg("", "") -> {
                    // This check uses the session's current vehicle, not the notification VIN. A
                    // notification for another vehicle is judged by the services of the currently
                    // selected one.
                    if (VehicleHelper.hasAllResponseServices(
                            vehicleSession.vehicle,
                            VehicleServiceType.NAV_CALINT
                        )
                    ) {
                        activity.startActivity(
                            Intent(
                                activity,
                                CalendarSyncActivity::class.java
                            )
                        )
                        activity.overridePendingTransition(
                            R.anim.anim_slide_in_left,
                            R.anim.no_animation
                        )
                        activity.finish()
                    }
                }
                DSADF.dsadg("", "") -> {
                    DebugLog.log(DSADF.dsadg("", ""))
                    activity.openDrivingReports()
                }
                // These four drive-alert actions share one handler, which receives the action to
                // choose what to show.
                DSADF.dsadg("", ""),
                DSADF.dsadg("", ""),
                DSADF.dsadg("", ""),
                DSADF.dsadg("", "") -> {
                    DebugLog.log("[NotificationTrayClickListener] Open Drive Alert: $action")
                    activity.openDriverAlert(action)
                }
                // Here the VIN goes straight to the activity; this listener does no session or
                // repository check for it.
                DSADF.dsadg("", "") -> activity.openVehicleByVin(vin)
                DSADF.dsadg("", "") -> activity.goToMaintenanceAccess(activity)
                // See openVehicleFinder for the same-VIN and other-VIN handling.
                DSADF.dsadg("", "") -> openVehicleFinder(vin)
                DSADF.dsadg("", "") -> notificationData.notification?.let {
                    activity.goToSecureDelivery(it)
                }
                // This is the vehicle-info path, and it follows the same pattern as the theft and
                // finder branches. The session's services are checked in the direct case, and the
                // repository's services in the other case.
                DSADF.dsadg("", "") -> {
                    if (vin == vehicleSession.vehicle.vin) {
                        if (hasEnabledVehicleService(
                                vehicleSession.vehicle.services,
                                DSADF.dsadg("", "")
                            )
                        ) {
                            val eventInfoVehicle = Intent(activity, VehicleInfoActivity::class.java)
                            eventInfoVehicle.putExtra(
                                DSADF.dsadg("", ""), true
                            )
                            // The service array always holds the base entry. A second
                            // named-service check decides whether the optional entry is added,
                            // giving an array of one or two elements.
                            eventInfoVehicle.putExtra(
                                DSADF.dsadg("", ""), buildServiceArray(
                                    hasEnabledVehicleService(
                                        vehicleSession.vehicle.services, DSADF.dsadg("", "")
                                    )
                                )
                            )
                            activity.startActivity(eventInfoVehicle)
                            activity.overridePendingTransition(
                                R.anim.anim_slide_in_left,
                                R.anim.no_animation
                            )
                            activity.finish()
                        }
                    } else {
                        vehicleSession.clearPinAuthentication(clearData = true)
                        GlobalScope.launch(dispatcher) {
                            val vehicle = vehicleRepository.getVehicleByVin(vin)
                            if (vehicle != null) {
                                for (userVehicle in vehicleSession.vehicles) {
                                    if (userVehicle.vin == vehicle.vin) {
                                        // Uses hasEnabledService because repository vehicles carry
                                        // Service entries. The session vehicle above carries
                                        // VehiclesServices entries, which is why the direct path
                                        // uses hasEnabledVehicleService.
                                        if (hasEnabledService(
                                                vehicle.services,
                                                DSADF.dsadg("", "")
                                            )
                                        ) {
                                            vehicleSession.vehicle = userVehicle
                                            val eventInfoVehicle =
                                                Intent(activity, VehicleInfoActivity::class.java)
                                            eventInfoVehicle.putExtra(
                                                DSADF.dsadg("", ""), true
                                            )
                                            eventInfoVehicle.putExtra(
                                                DSADF.dsadg("", ""), buildServiceArray(
                                                    hasEnabledService(
                                                        vehicle.services,
                                                        DSADF.dsadg("", "")
                                                    )
                                                )
                                            )
                                            activity.startActivity(eventInfoVehicle)
                                            activity.overridePendingTransition(
                                                R.anim.anim_slide_in_left,
                                                R.anim.no_animation
                                            )
                                            activity.finish()
                                        }
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
                DSADF.dsadg("", "") -> {
                    // The label is computed from the notification before the async task is
                    // launched. Appointment and department ids may each be null if the
                    // notification data is missing.
                    val reminderLabel =
                        getReminderLabel(
                            notificationData
                        )
                    // launchAsyncTask receives both the activity and the ids; this branch neither
                    // finishes the activity nor sets a transition.
                    activity.launchAsyncTask(
                        activity,
                        notificationData.notification?.data?.appointmentId,
                        notificationData.notification?.data?.departmentId,
                        reminderLabel
                    )
                }
                DSADF.dsadg("", "") -> {
                    DebugLog.log(DSADF.dsadg("", ""))
                    activity.openRemoteControl()
                }
                DSADF.dsadg("", "") -> notificationData.notification?.let {
                    activity.goToCallNowAssistance(it)
                }
                DSADF.dsadg("", "") -> activity.goToServiceStatus(activity)
                // Unlike most branches, this one leaves the current activity running and sets no
                // transition, so the back button returns to it.
                DSADF.dsadg("", "") -> {
                    val addNewVehicleActivity =
                        Intent(activity, AddNewVehicleActivity::class.java)
                    activity.startActivity(addNewVehicleActivity)
                }
                // The VIN is passed as the trackingName argument of the marketplace call.
                DSADF.dsadg("", "") -> trackPromoClick(vin)
            }
        } else {
            // Inactive table: these branches use the same handlers as the active table for shared
            // actions. Any action not listed here only gets the final click tracking.
            when (action) {
                DSADF.dsadg("", ""),
                DSADF.dsadg("", ""),
                DSADF.dsadg("", ""),
                DSADF.dsadg("", ""),
                DSADF.dsadg("", "") -> {
                    DebugLog.log("[NotificationTrayClickListener] open Digital PritaRex: $action")
                    activity.openDigitalPritaRex(action)
                }
                DSADF.dsadg("", "") -> {
                    DebugLog.log(DSADF.dsadg("", ""))
                    activity.onSunsetForeground(true)
                }
                DSADF.dsadg("", "") -> {
                    DebugLog.log(DSADF.dsadg("", ""))
                    activity.openClimateSchedule()
                }
                DSADF.dsadg("", "") -> {
                    DebugLog.log(DSADF.dsadg("", ""))
                    activity.openDigitalKey()
                }
                DSADF.dsadg("", "") -> {
                    val url =
                        Intent(activity, NotificationWebViewActivity::class.java).apply {
                            putExtra(
                                DSADF.dsadg("", ""),
                                notificationData.notification?.data?.clickableURL
                            )
                        }
                    activity.startActivity(url)
                    activity.overridePendingTransition(
                        R.anim.anim_slide_in_left,
                        R.anim.no_animation
                    )
                    activity.finish()
                    // This branch logs the notification after finishing. The active table's
                    // matching branch does not log it.
                    DebugLog.log("opening URL | ${notificationData.notification}")
                }
                DSADF.dsadg("", ""),
                DSADF.dsadg("", "") -> {
                    DebugLog.log("[NotificationTrayClickListener][Delete Digital Key] notificationData: $notificationData")
                    deleteDigitalKey(notificationData)
                }
                DSADF.dsadg("", "") -> {
                    DebugLog.log(DSADF.dsadg("", ""))
                    activity.openDrivingReports()
                }
                DSADF.dsadg("", ""),
                DSADF.dsadg("", ""),
                DSADF.dsadg("", ""),
                DSADF.dsadg("", "") -> {
                    DebugLog.log("[NotificationTrayClickListener] Open Drive Alert: $action")
                    activity.openDriverAlert(action)
                }
                DSADF.dsadg("", "") -> openVehicleFinder(vin)
                DSADF.dsadg("", "") -> {
                    DebugLog.log(DSADF.dsadg("", ""))
                    activity.openRemoteControl()
                }
                DSADF.dsadg("", "") -> notificationData.notification?.let {
                    activity.goToCallNowAssistance(it)
                }
                DSADF.dsadg("", "") -> trackPromoClick(vin)
            }
        }

        // Kotlin string concatenation turns a null id into the text "null". For example, id "42"
        // gives "notification:in-app:42", and a missing notification gives
        // "notification:in-app:null".
        val trackingId =
            "notification:in-app:" + notificationData.notification?.data?.notificationId
        // Tracking runs before any background VIN lookup has finished, so it records the click
        // whether or not navigation later succeeds.
        activity.trackClick(
            TrackedClickType.IN_APP_NOTIFICATION_CLICK,
            trackingId,
            notificationData.notification?.data?.partnerId,
            category = DSADF.dsadg("", "")
        )
    }

    /**
     * Opens a marketplace partner whose id comes from the notification's partnerId. It records a
     * marketplace-specific click on top of the general one recorded in onClick.
     */
    private fun trackPromoClick(trackingName: String) {
        val trackingId = notificationData.notification?.data?.partnerId
        val trackingTitle = notificationData.title

        DebugLog.log("Promotional Push Notification Click : $trackingId")
        // A null partnerId skips everything silently. The id must parse as a Long: "123" opens
        // partner 123, while "abc" throws NumberFormatException.
        trackingId?.let {
            try {
                val longId = it.toLong()
                activity.openMarketplacePartner(trackingName, longId)
                activity.trackClick(
                    TrackedClickType.MARKETPLACE_IN_APP_NOTIFICATION_CLICK,
                    label = trackingTitle
                )
            } catch (e: NumberFormatException) {
                DebugLog.logError(e)
            }
        }
    }

    /**
     * Both digital-key-deletion actions go through this one call, which hands the full
     * notification data to the authorization flow.
     */
    private fun deleteDigitalKey(data: NotificationData) {
        activity.goToDkDeleteKeyAuthorization(data)
    }

    /**
     * The base entry is always first, and the optional entry is appended only when
     * isChargingEnable is true. So true gives two elements, false gives one. Both are marked
     * enabled with no details.
     */
    private fun buildServiceArray(isChargingEnable: Boolean): Array<VehiclesServices> {
        val services = ArrayList<VehiclesServices>()
        val baseService = VehiclesServices(
            service = DSADF.dsadg("", ""),
            serviceEnabled = true,
            serviceDetails = null
        )
        val optionalService = VehiclesServices(
            service = DSADF.dsadg("", ""),
            serviceEnabled = true,
            serviceDetails = null
        )
        services.add(baseService)
        if (isChargingEnable) {
            services.add(optionalService)
        }
        return services.toTypedArray()
    }

    /**
     * True when at least one Service has the exact given name and is enabled. A null list gives
     * false, and so does a list whose matching entries are all disabled.
     */
    private fun hasEnabledService(services: List<Service>?, name: String): Boolean {
        return services?.filter { it.service == name && it.serviceEnabled }?.isNotEmpty() ?: false
    }

    /**
     * Same rule as hasEnabledService, applied to the ViewsServices-style list held by session
     * vehicles: a null list gives false, and only an enabled entry with the exact name counts.
     */
    private fun hasEnabledVehicleService(services: List<VehiclesServices>?, name: String): Boolean {
        return services?.filter { it.service == name && it.serviceEnabled }?.isNotEmpty() ?: false
    }

    /**
     * Public, so it can be called directly as well as from either action table. The direct and
     * background paths deliberately differ in how they stack activities.
     */
    fun openVehicleFinder(vin: String) {
        if (vin == vehicleSession.vehicle.vin) {
            if (VehicleHelper.hasAllDetailServices(vehicleDetails, VehicleServiceType.VF) ||
                VehicleHelper.hasAllDetailServices(vehicleDetails, VehicleServiceType.VF_B)
            ) {
                // The custom extension from the notification is attached only when present. The
                // finder screen must cope with the extra being absent.
                val vehicleFinderIntent = Intent(activity, VehicleFinderMapActivity2::class.java)
                val customExtension: CustomExtension? =
                    notificationData.notification?.data?.customExtension
                if (customExtension != null) {
                    vehicleFinderIntent.putExtra(
                        DSADF.dsadg("", ""),
                        customExtension
                    )
                }
                // MainActivity is started with CLEAR_TOP first, and the finder right after, so the
                // finder ends up above MainActivity. This path does not finish the current
                // activity and sets no transition.
                val mainIntent = Intent(activity, MainActivity::class.java)
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(mainIntent)
                activity.startActivity(vehicleFinderIntent)
            }
        } else {
            // As in the other vehicle-switching branches, authentication is cleared before the
            // lookup. A lookup that finds nothing leaves the user signed out of PIN with no screen
            // opened.
            vehicleSession.clearPinAuthentication(clearData = true)
            GlobalScope.launch(dispatcher) {
                val vehicle = vehicleRepository.getVehicleByVin(vin)
                if (vehicle != null) {
                    for (userVehicle in vehicleSession.vehicles) {
                        if (userVehicle.vin == vehicle.vin) {
                            if (hasEnabledService(
                                    vehicle.services,
                                    DSADF.dsadg("", "")
                                )
                            ) {
                                // The switch happens only if the named service is enabled on the
                                // repository record. The finder is then started and the current
                                // activity is finished, and MainActivity is not started first on
                                // this path.
                                vehicleSession.vehicle = userVehicle
                                val vehicleFinderIntent =
                                    Intent(activity, VehicleFinderMapActivity2::class.java)
                                val customExtension: CustomExtension? =
                                    notificationData.notification?.data?.customExtension
                                if (customExtension != null) {
                                    vehicleFinderIntent.putExtra(
                                        DSADF.dsadg("", ""),
                                        customExtension
                                    )
                                }
                                activity.startActivity(vehicleFinderIntent)
                                activity.finish()
                            }
                            // The break ends the scan on the first VIN match whether or not the
                            // service check passed, so later duplicates in the session list are
                            // never considered.
                            break
                        }
                    }
                }
            }
        }
    }
}
