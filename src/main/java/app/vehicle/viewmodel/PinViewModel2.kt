/*
 * Drives a two-field PIN form. The entered values live in the SavedStateHandle, and each value's
 * validity is derived by matching it against TextPatterns.pattern. Two actions send Base64-encoded
 * values through the repository for the session vehicle. Each action sets loading while its
 * coroutine runs and refuses to start while loading is true. Outcomes are published as one-shot
 * Event values on reset, success or error.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.util.getError
import app.util.toVolleyError
import app.util.setIfChanged

import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.UpdatePin
import com.zaldetra.global.telrerio.utils.StringUtils
import com.xtn.seapsdk.DSADF

import kotlinx.coroutines.launch

class PinViewModel2 @JvmOverloads constructor(
    savedStateHandle: SavedStateHandle,
    repository: VehicleRepository = FcaApplication.repository,
) : BaseViewModel(repository) {

    /**
     * Both pins start as null, which their validity mappings turn into false.
     */
    private val firstPinMutable = savedStateHandle.getLiveData<String?>(DSADF.dsadg("", ""), null)
    val firstPin: LiveData<String?> = firstPinMutable
    private val secondPinMutable = savedStateHandle.getLiveData<String?>(DSADF.dsadg("", ""), null)
    val secondPin: LiveData<String?> = secondPinMutable

    private val loadingMutable = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingMutable

    private val successEventMutable = MutableLiveData<Event<Unit>>()
    val success: LiveData<Event<Unit>> = successEventMutable

    private val resetEventMutable = MutableLiveData<Event<Unit>>()
    val reset: LiveData<Event<Unit>> = resetEventMutable

    private val errorEventMutable = MutableLiveData<Event<VolleyError>>()
    val error: LiveData<Event<VolleyError>> = errorEventMutable

    val firstPinValid = firstPin.map { isValidFirstPin(it) }

    /**
     * The == true check turns a null pin into false rather than null.
     */
    private fun isValidFirstPin(pin: String?) = pin?.matches(TextPatterns.pattern) == true

    fun setFirstPin(pin: String?) {
        firstPinMutable.setIfChanged(pin)
    }

    val secondPinValid = secondPin.map { isValidSecondPin(it) }

    private fun isValidSecondPin(pin: String?) = pin?.matches(TextPatterns.pattern) == true

    fun setSecondPin(pin: String?) {
        secondPinMutable.setIfChanged(pin)
    }

    fun updatePin() {
        // Returns without any error event if a request is running, or if either pin is missing or
        // fails to encode. Pin validity is not checked here.
        if (loading.value == true) return
        val firstPin = this.firstPin.value ?: return
        val encodedFirstPin = StringUtils.encodeBase64(firstPin) ?: return
        val secondPin = this.secondPin.value ?: return
        val encodedSecondPin = StringUtils.encodeBase64(secondPin) ?: return
        val body = UpdatePin(encodedFirstPin, encodedSecondPin)
        // Loading is set before the launch, so a repeated call is rejected by the guard above
        // until the request finishes.
        loadingMutable.value = true
        viewModelScope.launch {
            val vehicle = session.vehicle
            val result = repository.executeRequest { repository.updatePin(vehicle.vin, vehicle.sdp, body) }
            when (result) {
                is ApiResult.Success -> {
                    // A successful update emits reset, not success.
                    resetEventMutable.value = Event(Unit)
                }

                else -> {
                    // A result with no VolleyError form has its string form wrapped in a new
                    // VolleyError, so the error event always carries one.
                    val error = result.toVolleyError() ?: VolleyError("$result")
                    errorEventMutable.value = Event(error)
                }
            }
            // Cleared after both branches, which lets either action run again.
            loadingMutable.value = false
        }
    }

    fun requestPin() {
        if (loading.value == true) return
        // Only an explicit false blocks the call. Because firstPinValid holds no value until it is
        // observed, an unobserved invalid pin still gets through.
        if (firstPinValid.value == false) return
        val firstPin = this.firstPin.value ?: return
        val encodedFirstPin = StringUtils.encodeBase64(firstPin) ?: return
        loadingMutable.value = true
        viewModelScope.launch {
            val vehicle = session.vehicle
            // Only the encoded first pin is sent, and success emits the success event.
            val result = repository.executeRequest { repository.submitVehicleData(vehicle.vin, vehicle.sdp, encodedFirstPin) }
            when (result) {
                is ApiResult.Success -> {
                    successEventMutable.value = Event(Unit)
                }

                else -> {
                    val error = result.toVolleyError() ?: VolleyError("$result")
                    errorEventMutable.value = Event(error)
                }
            }
            loadingMutable.value = false
        }
    }
}
