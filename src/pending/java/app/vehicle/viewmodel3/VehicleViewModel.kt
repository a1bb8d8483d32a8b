package app.vehicle.viewmodel3

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.data.repository.VehicleRepository
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Notification
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

open class VehicleViewModel @JvmOverloads constructor(
    private val repository: VehicleRepository = FcaApplication.repository,
    val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    handle: SavedStateHandle
) : app.vehicle.viewmodel.VehicleViewModel3(handle, repository) {
    var notification: Notification? by savedState(DSADF.dsadg("", ""))

    private val mutableVehicleState = MutableStateFlow<Pair<String?, Vehicle?>?>(null)
    val vehicleState: StateFlow<Pair<String?, Vehicle?>?> = mutableVehicleState

    init {
        notification?.let { notification ->
            viewModelScope.launch(Dispatchers.IO) {
                val vin = notification.data?.associatedVehicle ?: DSADF.dsadg("", "")
                val deferredImg = async { getPreciseImageLive(vin).value }
                val deferredVehicle = async { repository.getVehicleByVin(vin) }

                val vehicleImg = deferredImg.await()
                val vehicle = deferredVehicle.await()
                mutableVehicleState.value = vehicleImg to vehicle

            }
        }
    }
}
