/*
 * Turns the selected vehicle's details into a live remote-status stream and two kinds of display
 * rows. statusResponse follows the repository's status feed for the current vehicle and falls back
 * to a single null value when the vehicle has no VIN or lacks the required service. Every other
 * LiveData here is a map over statusResponse, so all of them update together. buildItems folds the
 * individual windows into one open-or-closed entity and turns the three-way door lock state into a
 * status.
 */
package climate.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.data.repository.VehicleRepository
import app.util.hasAllDetailServices
import app.vehicle.viewmodel.BaseViewModel
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import java.util.Date

/** Last remote status (engine, comfort, hvac, windows, doors) reported by the selected vehicle. */
class RemoteStatusViewModel(
    repository: VehicleRepository = FcaApplication.repository
) : BaseViewModel(repository) {

    /** One row of the status list: the kind of status, its entity (null when not reported) and an optional format argument. */
    data class StatusItem(
        val kind: RemoteStatusV2,
        val entity: RemoteStatusV2Model.StatusEntity?,
        val extra: String? = null,
    )

    /**
     * switchMap drops the previous vehicle's feed whenever the details change, so status from an
     * earlier vehicle stops arriving; with no VIN or without the RVS service a fresh LiveData
     * holding null is used.
     */
    val statusResponse: LiveData<RemoteStatusV2Model.Get.Response?> = vehicleDetailsLiveData.switchMap { details ->
        val vin = details?.vehicle?.vin
        if (vin != null && details.hasAllDetailServices(VehicleServiceType.RVS)) {
            repository.observeStatus(vin)
        } else {
            MutableLiveData(null)
        }
    }

    /**
     * This is recomputed for every response, including null; for a null response buildItems still
     * returns five rows, each with a null entity.
     */
    val statusItems: LiveData<List<StatusItem>> = statusResponse.map { buildItems(it) }

    /**
     * Date treats the timestamp as epoch milliseconds; a null response or a null timestamp yields
     * null.
     */
    private val lastUpdated: LiveData<Date?> = statusResponse.map { response -> response?.timestamp?.let { Date(it) } }

    fun remoteStatus(): LiveData<RemoteStatusV2Model.Get.Response?> = statusResponse

    fun lastUpdated(): LiveData<Date?> = lastUpdated

    /** The status rows of the remote status dialog (engine, doors, hvac, comfort, trunk, liftgate). */
    fun statusItems(): LiveData<List<app.climate.dialog.StatusItem>> = statusResponse.map { response ->
        listOfNotNull(
            app.climate.dialog.StatusItem.engineItem(response?.engine),
            response?.doors?.let { app.climate.dialog.StatusItem.lockItem(it) },
            app.climate.dialog.StatusItem.hvacItem(response?.hvac),
            app.climate.dialog.StatusItem.comfortItem(response?.evRunning),
            response?.trunk?.let { app.climate.dialog.StatusItem.trunkItem(it) },
            response?.hatch?.let { app.climate.dialog.StatusItem.liftgateItem(it) },
        )
    }

    companion object {

        /**
         * Always returns exactly five rows in a fixed order: engine, comfort, hvac, windows,
         * doors. The windows row's extra holds the open-window count as text, so a response with
         * the driver window and sunroof open gives "2".
         */
        fun buildItems(response: RemoteStatusV2Model.Get.Response?): List<StatusItem> {
            // Only the windows the response actually reports are counted; a null response or a
            // missing windows block gives an empty list.
            val windows = response?.windows?.let {
                listOfNotNull(it.driver, it.passenger, it.leftRear, it.rightRear, it.sunroof, it.ramRear)
            }.orEmpty()
            val openWindows = windows.count { it.status == RemoteStatusV2Model.Status.OPENED }
            // When no windows are reported the row gets a null entity rather than CLOSED, and its
            // extra still reads "0".
            val windowsEntity = if (windows.isEmpty()) null else RemoteStatusV2Model.StatusEntity(
                if (openWindows > 0) RemoteStatusV2Model.Status.OPENED else RemoteStatusV2Model.Status.CLOSED
            )
            // areDoorsLocked can return null, which maps to NA; a missing doors block leaves the
            // whole entity null.
            val doorsEntity = response?.doors?.let { doors ->
                RemoteStatusV2Model.StatusEntity(
                    when (doors.areDoorsLocked()) {
                        true -> RemoteStatusV2Model.Status.LOCKED
                        false -> RemoteStatusV2Model.Status.UNLOCKED
                        null -> RemoteStatusV2Model.Status.NA
                    }
                )
            }
            return listOf(
                StatusItem(RemoteStatusV2.Engine, response?.engine),
                StatusItem(RemoteStatusV2.Comfort, response?.evRunning),
                StatusItem(RemoteStatusV2.Hvac, response?.hvac),
                StatusItem(RemoteStatusV2.Windows, windowsEntity, openWindows.toString()),
                StatusItem(RemoteStatusV2.Doors, doorsEntity),
            )
        }
    }
}
