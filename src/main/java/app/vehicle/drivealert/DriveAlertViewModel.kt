package app.vehicle.drivealert

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.data.repository.VehicleRepository
import app.vehicle.viewmodel.VehicleViewModel
import com.fca.myconnect.utils.PrivacyMode
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.zaldetra.global.telrerio.model.event.DriveAlertLoadingEvent
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Drive alerts card state for the selected vehicle: [State.Idle] while no vehicle is known,
 * [State.Ready] while the vehicle is in privacy mode (alerts hidden), [State.Updated] with the stored alerts.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class DriveAlertViewModel(
    repository: VehicleRepository = FcaApplication.repository
) : VehicleViewModel(repository) {

    sealed class State {
        object Idle : State()
        data class Ready(val geolocationEnabled: Boolean) : State()
        data class Updated(val alerts: VehicleDriveAlerts?) : State()
    }

    val alertState: StateFlow<State> = vehicleDetails.asFlow()
        .flatMapLatest { details ->
            val vin = details?.vehicle?.vin
            when {
                vin == null -> flowOf(State.Idle)
                details.vehicle?.privacyMode == PrivacyMode.ACTIVE ->
                    flowOf(State.Ready(geolocationEnabled = false))
                else -> repository.getDriveAlertsByVin(vin).asFlow().map { State.Updated(it) }
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, State.Idle)

    private val pendingVisibleLiveData = MutableLiveData<Boolean?>(false)

    /** Whether a drive alert change sent to the vehicle is still pending. */
    val pendingVisible: LiveData<Boolean?> = pendingVisibleLiveData

    fun onLoadingEvent(event: DriveAlertLoadingEvent) {
        pendingVisibleLiveData.value = event.loading
    }
}
