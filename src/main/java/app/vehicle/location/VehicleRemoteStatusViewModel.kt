/*
 * Exposes the selected vehicle and a remote status stream that follows it. remoteStatus switches
 * to a new repository source each time vehicleDetails emits. refresh reloads the current vehicle's
 * data on the repository dispatcher.
 */
package app.vehicle.location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.data.repository.VehicleRepository
import app.util.hasAllDetailServices
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import kotlinx.coroutines.launch

class VehicleRemoteStatusViewModel(
    val repository: VehicleRepository = FcaApplication.repository
) {

    val vehicleDetails: MutableLiveData<VehicleDetails> =
        repository.getSelectedVehicleLiveData()

    /**
     * When remoteStatusFor returns null, the previous source is dropped and no new status arrives.
     */
    val remoteStatus: LiveData<RemoteStatusV2Model.Get.Response?> = vehicleDetails.switchMap {
        remoteStatusFor(this, it)
    }

    /** Reloads the selected vehicle's data, e.g. after a remote operation completed. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun refresh() {
        // With no selected VIN there is nothing to reload, so nothing is launched.
        val vin = vehicleDetails.value?.vehicle?.vin ?: return
        // GlobalScope keeps the reload running regardless of any caller's lifecycle.
        kotlinx.coroutines.GlobalScope.launch(repository.dispatcher) { repository.refreshVehicleData(vin) }
    }

    companion object {
        fun remoteStatusFor(itself: VehicleRemoteStatusViewModel, details: VehicleDetails?) =
            if (details.hasAllDetailServices(VehicleServiceType.RVS)) {
                details?.vehicle?.vin?.let { vin -> itself.repository.observeStatus(vin) }
            } else null
    }
}
