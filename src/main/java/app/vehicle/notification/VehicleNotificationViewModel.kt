/*
 * View model for a notification screen, plus helpers that check a vehicle's connectivity and
 * services. Notification streams come from the repository, keyed by the session's user id, and
 * preferences are read synchronously once, on first request, then cached. getVehicleName looks up
 * a vehicle by VIN and also stores the result in selectedVehicle, so readers of selectedVehicle
 * depend on that call coming first. localizedEventNames changes the passed NotificationData
 * objects in place and returns the same list.
 */
package app.vehicle.notification

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import app.core.data.DebugLog
import app.core.data.PrefsHelper
import app.data.repository.VehicleRepository
import app.util.VehicleHelper
import app.vehicle.viewmodel.VehicleViewModel
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.Preferences
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.pendingactions.ConnectedTermsStatus
import com.zaldetra.global.telrerio.model.mockIsConnectedVehicleAndTerms
import com.xtn.seapsdk.DSADF

/**
 * Both parameters have defaults drawn from the application instance, so the class can be built
 * without arguments or with injected replacements.
 */
class VehicleNotificationViewModel(
    repository: VehicleRepository = FcaApplication.repository,
    private val preferences: SharedPreferences =
        PrefsHelper.getDefaultPreferences(FcaApplication.getInstance())
) : VehicleViewModel(repository) {

    /**
     * Built once at construction with the session user id of that moment; a later change of
     * session user does not redirect this stream.
     */
    val notifications: LiveData<List<NotificationData>> =
        repository.observeNotificationsByUserId(session.userId)

    /**
     * The default lazy is synchronized, so concurrent first calls read the repository once; a null
     * result is cached as well and never retried.
     */
    private val cachedPreferences: Preferences? by lazy {
        repository.getPreferencesSync()
    }

    /**
     * Overwritten by every getVehicleName call, including with null when the VIN is not found.
     */
    var selectedVehicle: Vehicle? = null

    /**
     * Unlike notifications, this getter asks the repository again on each access and returns a new
     * LiveData, so observers should keep the instance they received.
     */
    val latestNotification: LiveData<NotificationData?>
        get() = repository.observeLastNotificationByUserId(session.userId)

    /**
     * The first call performs the synchronous repository read on the calling thread.
     */
    fun getPreferences(): Preferences? {
        return cachedPreferences
    }

    /**
     * The mock check runs first and short-circuits; otherwise both a connected TCU and accepted
     * terms are required, and a null termsChecker yields false because null never equals
     * TC_ACCEPTED.
     */
    fun checkIsConnectedVehicleAndTermsAccepted(vehicle: Vehicle): Boolean =
        mockIsConnectedVehicleAndTerms(vehicle.vin) ||
            (VehicleHelper.hasConnectedTcu(vehicle) &&
                termsChecker?.getTermsStatus(vehicle) == ConnectedTermsStatus.TC_ACCEPTED)

    /**
     * Requires the PARENT service and no privacy restriction; either failing gives false.
     */
    fun isDriverAlertAvailable(vehicle: Vehicle): Boolean =
        VehicleHelper.hasService(vehicle, VehicleServiceType.PARENT) && !VehicleHelper.isPrivacyRestricted(vehicle)

    /**
     * Passes the time value through unchanged, paired with the current session user id.
     */
    fun refreshVehicleStatus(time: Long) {
        repository.refreshVehicleStatus(session.userId, time)
    }

    fun getVehicleName(vin: String): String? {
        val vehicle = repository.getVehicleByVin(vin)
        selectedVehicle = vehicle
        // Example: nickname "  " is blank, so modelDescription is returned; an unknown VIN returns
        // null.
        return if (vehicle != null) {
            if (!vehicle.nickname.isNullOrBlank()) {
                vehicle.nickname
            } else {
                vehicle.modelDescription
            }
        } else {
            null
        }
    }

    // For a vehicle of the matching fuel type with remote precondition services, rewrites the
    // event name, notification id and in-app texts of matching notifications in place.
    fun localizedEventNames(notifications: List<NotificationData>): List<NotificationData> {
        // Read once before the loop so every notification is tested against the same vehicle.
        val vehicleResponse = session.vehicle
        // onEach hands back the receiver itself, so no copy is made and callers see the mutations
        // on their own objects.
        val updatedNotifications = notifications.onEach { data ->
            if (vehicleResponse.fuelType == DSADF.dsadg("", "") &&
                (data.eventName == DSADF.dsadg("", "") || data.eventName == DSADF.dsadg("", "")) &&
                (VehicleHelper.hasAllResponseServices(vehicleResponse, VehicleServiceType.ROPRECOND_OFF) ||
                        VehicleHelper.hasAllResponseServices(vehicleResponse, VehicleServiceType.ROPRECOND))
            ) {
                DebugLog.log(DSADF.dsadg("", ""))
                // The event name changes even when notification or its data is null, in which case
                // the id and text rewrite below is skipped.
                data.eventName = DSADF.dsadg("", "")
                data.notification?.data?.apply {
                    // Branches are tried in order and the first match wins; each sets the in-app
                    // title, body and subtitle, then yields the new id. If inApp is null, only the
                    // texts are skipped and the id is still replaced.
                    notificationId = when (notificationId) {
                        DSADF.dsadg("", "") -> {
                            data.notification?.inApp?.title = DSADF.dsadg("", "")
                            data.notification?.inApp?.body = DSADF.dsadg("", "")
                            data.notification?.inApp?.subtitle = DSADF.dsadg("", "")
                            DSADF.dsadg("", "")
                        }
                        DSADF.dsadg("", "") -> {
                            data.notification?.inApp?.title = DSADF.dsadg("", "")
                            data.notification?.inApp?.body = DSADF.dsadg("", "")
                            data.notification?.inApp?.subtitle = DSADF.dsadg("", "")
                            DSADF.dsadg("", "")
                        }
                        DSADF.dsadg("", "") -> {
                            data.notification?.inApp?.title = DSADF.dsadg("", "")
                            data.notification?.inApp?.body = DSADF.dsadg("", "")
                            data.notification?.inApp?.subtitle = DSADF.dsadg("", "")
                            DSADF.dsadg("", "")
                        }
                        DSADF.dsadg("", "") -> {
                            data.notification?.inApp?.title = DSADF.dsadg("", "")
                            data.notification?.inApp?.body = DSADF.dsadg("", "")
                            data.notification?.inApp?.subtitle = DSADF.dsadg("", "")
                            DSADF.dsadg("", "")
                        }
                        DSADF.dsadg("", "") -> {
                            data.notification?.inApp?.title = DSADF.dsadg("", "")
                            data.notification?.inApp?.body = DSADF.dsadg("", "")
                            data.notification?.inApp?.subtitle = DSADF.dsadg("", "")
                            DSADF.dsadg("", "")
                        }
                        DSADF.dsadg("", "") -> {
                            data.notification?.inApp?.title = DSADF.dsadg("", "")
                            data.notification?.inApp?.body = DSADF.dsadg("", "")
                            data.notification?.inApp?.subtitle = DSADF.dsadg("", "")
                            DSADF.dsadg("", "")
                        }
                        DSADF.dsadg("", "") -> {
                            data.notification?.inApp?.title = DSADF.dsadg("", "")
                            data.notification?.inApp?.body = DSADF.dsadg("", "")
                            data.notification?.inApp?.subtitle = DSADF.dsadg("", "")
                            DSADF.dsadg("", "")
                        }
                        DSADF.dsadg("", "") -> {
                            data.notification?.inApp?.title = DSADF.dsadg("", "")
                            data.notification?.inApp?.body = DSADF.dsadg("", "")
                            data.notification?.inApp?.subtitle = DSADF.dsadg("", "")
                            DSADF.dsadg("", "")
                        }
                        DSADF.dsadg("", "") -> {
                            data.notification?.inApp?.title = DSADF.dsadg("", "")
                            data.notification?.inApp?.body = DSADF.dsadg("", "")
                            data.notification?.inApp?.subtitle = DSADF.dsadg("", "")
                            DSADF.dsadg("", "")
                        }
                        DSADF.dsadg("", "") -> {
                            data.notification?.inApp?.title = DSADF.dsadg("", "")
                            data.notification?.inApp?.body = DSADF.dsadg("", "")
                            data.notification?.inApp?.subtitle = DSADF.dsadg("", "")
                            DSADF.dsadg("", "")
                        }
                        else -> {
                            // Falls back to the current id, so a notification whose id matches no
                            // branch keeps it unchanged.
                            data.notification?.data?.notificationId
                        }
                    }
                }
            }
        }
        // Returns the input list instance with its elements mutated.
        return updatedNotifications
    }
}
