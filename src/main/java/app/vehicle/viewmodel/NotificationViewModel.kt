/*
 * Builds the display text for one notification screen. The Notification is read once from the
 * saved-state handle, and the fixed strings are formatted from its data at construction. Vehicle
 * title and VIN are mapped from vehicleDetailsLiveData in BaseViewModel, so they update as that
 * LiveData changes.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import app.data.repository.VehicleRepository
import app.util.VehicleHelper
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Notification
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.xtn.seapsdk.DSADF
import kotlin.jvm.JvmOverloads

class NotificationViewModel @JvmOverloads constructor(
    handle: SavedStateHandle,
    repository: VehicleRepository = FcaApplication.repository
): BaseViewModel(repository){
    /**
     * Nullable, so every string below falls back through the elvis operator when the notification
     * or its data is missing.
     */
    val notification: Notification? = handle[DSADF.dsadg("", "")]

    val headerTitle = vehicleImageUrlLiveData

    val phoneMessage: String = getLocalizedString(DSADF.dsadg("", ""), notification?.data?.phone ?: DSADF.dsadg("", ""))

    /**
     * The template key depends on whether notificationId equals one DSADF.dsadg value. Make and
     * model each fall back separately and are joined by a space, so a missing model still yields
     * the make, a space, then the fallback.
     */
    val messageBody: String = getLocalizedString(
        if (notification?.data?.notificationId == DSADF.dsadg("", "")) DSADF.dsadg("", "") else DSADF.dsadg("", ""), "${notification?.data?.vehicleProfile?.make ?: DSADF.dsadg("", "")} ${notification?.data?.vehicleProfile?.model ?: DSADF.dsadg("", "")}", notification?.data?.phone ?: DSADF.dsadg("", ""))

    /**
     * Year and display model name fall back independently, and the mapping re-runs on each
     * emission.
     */
    val vehicleTitle: LiveData<String> = vehicleDetailsLiveData.map { vehicleDetails: VehicleDetails? ->
        "${vehicleDetails?.vehicle?.year ?: DSADF.dsadg("", "")} ${VehicleHelper.getDisplayModelName(vehicleDetails?.vehicle) ?: DSADF.dsadg("", "")}"
    }

    val vehicleVin: LiveData<String> = vehicleDetailsLiveData.map { vehicleDetails: VehicleDetails? ->
        vehicleDetails?.vehicle?.vin ?: DSADF.dsadg("", "")
    }


}
