package app.common.platform.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.DefaultResponse
import com.zaldetra.global.telrerio.model.rtn.VehicleRemoveRequest
import kotlinx.coroutines.launch

/**
 * Shared state of the remove-vehicle flow: the vehicle being removed, the reason and personal-data choice
 * of its steps, and the PIN the user entered to authorise the removal.
 */
class RemoveVehicleViewModel(
    private val repository: VehicleRepository = FcaApplication.repository
) : ViewModel() {

    private val vehicleIdData = MutableLiveData<String?>()
    private val pinData = MutableLiveData<Event<String>>()
    private val loadingData = MutableLiveData(false)
    private val removeResultData = MutableLiveData<Event<ApiResult<DefaultResponse>>>()

    val vehicleId: LiveData<String?> = vehicleIdData

    /** Emits once for every PIN submitted by the user. */
    val pinSubmitted: LiveData<Event<String>> = pinData

    val loading: LiveData<Boolean> = loadingData

    /** One event per removal request, with its result. */
    val removeResult: LiveData<Event<ApiResult<DefaultResponse>>> = removeResultData

    var reason: String? = null
    var removePersonalInfo: Boolean = false

    fun setVehicleId(vehicleId: String) {
        vehicleIdData.value = vehicleId
    }

    fun submitPin(pin: String) {
        pinData.value = Event(pin)
    }

    /** Removes the vehicle from the account with the authorization [pin]; once removed, its stored data goes too. */
    fun removeVehicle(pin: String) {
        val vin = vehicleIdData.value ?: return
        if (loadingData.value == true) return
        loadingData.value = true
        viewModelScope.launch {
            val result = repository.removeVehicle(pin, vin, VehicleRemoveRequest(reason, removePersonalInfo))
            if (result is ApiResult.Success) {
                repository.deleteVehicleData(vin)
            }
            removeResultData.value = Event(result)
            loadingData.value = false
        }
    }
}
