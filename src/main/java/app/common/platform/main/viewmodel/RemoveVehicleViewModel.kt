package app.common.platform.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.data.Event

/**
 * Shared state of the remove-vehicle flow: the vehicle being removed and the PIN
 * the user entered to authorise the removal.
 */
class RemoveVehicleViewModel : ViewModel() {

    private val vehicleIdData = MutableLiveData<String?>()
    private val pinData = MutableLiveData<Event<String>>()

    val vehicleId: LiveData<String?> = vehicleIdData

    /** Emits once for every PIN submitted by the user. */
    val pinSubmitted: LiveData<Event<String>> = pinData

    fun setVehicleId(vehicleId: String) {
        vehicleIdData.value = vehicleId
    }

    fun submitPin(pin: String) {
        pinData.value = Event(pin)
    }
}
