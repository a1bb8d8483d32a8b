/*
 * Links the vehicle held in saved state to the current user and reports the outcome as one-shot
 * events. linkVehicle sets a progress flag. For a connected vehicle it then emits success at once.
 * Otherwise it asks the repository for a default response using the user id and VIN, and emits
 * success or failure. While the flag is set, further calls are ignored.
 */
package app.pattern.text.email

import app.base.BaseViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.network.api.UserSession
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.zaldetra.global.telrerio.model.enrollment.isConnectedVehicle
import kotlinx.coroutines.launch

class VehicleLinkViewModel @JvmOverloads constructor(
    handle: SavedStateHandle,
    private val repository: VehicleRepository = FcaApplication.repository,
    val preferences: UserSession = FcaApplication.settings
) : BaseViewModel(handle) {

    /**
     * Read by both describeVehicle and linkVehicle; if its vin is null, linkVehicle returns
     * without setting the flag or emitting anything.
     */
    private val vehicleDetails: VehicleDetailsFromVinResponse by
        this.savedState()

    private val linkEvent = MutableLiveData<Event<Unit>>()
    val linkEventObservable: LiveData<Event<Unit>> = linkEvent
    private val linkFailure = MutableLiveData<Event<Unit>>()
    val linkFailureObservable: LiveData<Event<Unit>> = linkFailure
    private val linkingInProgress = MutableLiveData<Boolean>()
    val linkingInProgressObservable: LiveData<Boolean> = linkingInProgress

    fun describeVehicle(): String = repository.resolveMarketCode(vehicleDetails)

    fun linkVehicle() {
        // Stops a second tap from sending a duplicate request while one is running.
        if (linkingInProgress.value == true) return
        val vin: String = vehicleDetails.vin ?: return
        val userId = preferences.userId
        linkingInProgress.value = true
        viewModelScope.launch {
            // Connected vehicles skip the link request; the progress flag stays set.
            if (vehicleDetails.isConnectedVehicle) {
                linkEvent.value = Event(Unit)
                return@launch
            }
            // Every result other than Success is reported as a failure, with no detail passed on.
            when (repository.fetchDefaultResponse(userId, vin)) {
                is ApiResult.Success -> linkEvent.value = Event(Unit)
                else -> linkFailure.value = Event(Unit)
            }
            // Cleared after either outcome, so a failed link can be tried again.
            linkingInProgress.value = false
        }
    }
}
