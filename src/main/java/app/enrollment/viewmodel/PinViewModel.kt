/*
 * Manages PIN entry, saving and lookup for the session's current vehicle. The typed PIN lives in
 * saved state, and pinValid is derived from it by matching it against UrlPatterns.pattern. savePin
 * sends it Base64-encoded through the repository, and fetchPin loads the configured PIN. Both
 * share the loading flag, so only one request runs at a time. Results reach observers as one-shot
 * Event values or configuredPinLive.
 */
package app.enrollment.viewmodel

import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.util.VehicleHelper
import app.util.getError
import app.util.setIfChanged
import app.vehicle.viewmodel.BaseViewModel
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.ConfiguredPin
import com.zaldetra.global.telrerio.model.PutPin
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF
import java.nio.charset.Charset
import kotlinx.coroutines.launch

class PinViewModel @JvmOverloads constructor(
    handle: SavedStateHandle,
    repository: VehicleRepository = FcaApplication.repository
) : BaseViewModel(repository) {
    private val pinText: MutableLiveData<String?>
    val pinTextLive: LiveData<String?>
    private val pinSavedEvent = MutableLiveData<Event<Unit?>>()
    val pinSavedEventLive: LiveData<Event<Unit?>> = pinSavedEvent
    private val loading = MutableLiveData<Boolean>()
    val loadingLive: LiveData<Boolean> = loading
    private val saveFailedEvent = MutableLiveData<Event<Unit?>>()
    val saveFailedEventLive: LiveData<Event<Unit?>> = saveFailedEvent
    val pinValid: LiveData<Boolean>
    private val configuredPin = MutableLiveData<ConfiguredPin?>()
    val configuredPinLive: LiveData<ConfiguredPin?> = configuredPin
    private val errorEvent = MutableLiveData<Event<Throwable?>?>()
    val errorEventLive: LiveData<Event<Throwable?>?> = errorEvent
    var vehicleDetails: VehicleDetailsFromVinResponse?

    init {
        // Backed by the SavedStateHandle, so the typed PIN is restored with the handle's saved
        // state; it starts as null.
        pinText = handle.getLiveData(DSADF.dsadg("", ""), null as String?)
        pinTextLive = pinText
        // A null PIN maps to false, because the null-safe call yields null and null == true is
        // false.
        pinValid = pinTextLive.map(
            { s -> s?.let { UrlPatterns.pattern.matches(it) } == true }
        )
        // Read once at construction and may be null; fetchPin falls back when it or its sdp is
        // missing.
        vehicleDetails =
            handle.get<VehicleDetailsFromVinResponse>(DSADF.dsadg("", ""))
    }

    fun setPinText(pin: String?) {
        pinText.setIfChanged(pin)
    }

    fun savePin() {
        // The flag is set synchronously before launching, so a second call to savePin or fetchPin
        // returns early until this request finishes.
        if (loading.value == true) return else loading.value = true

        viewModelScope.launch {
            // The PIN is sent Base64-encoded without line wrapping
            val pinAsBase64: String =
                Base64.encodeToString(
                    pinText.value!!.toByteArray(
                        Charset.defaultCharset()
                    ), Base64.NO_WRAP
                )
            val result = repository.putPin(
                session.getCurrentVehicle().vin,
                VehicleHelper.getSdpValue(session.getCurrentVehicle()),
                PutPin(pinAsBase64)
            )
            if (result is ApiResult.Success) {
                // The pending action is removed before the remaining flow runs; both steps are
                // skipped when the manager is null.
                FcaApplication.connectedTermsManager
                    ?.removePendingAction(DSADF.dsadg("", ""))
                FcaApplication.connectedTermsManager?.runPendingFlow()
                pinSavedEvent.setValue(Event<Unit?>(Unit))
            } else {
                saveFailedEvent.setValue(Event<Unit?>(Unit))
            }
            // Reached after either branch, so the guard is released on success and on failure.
            loading.value = false
        }
    }

    fun fetchPin() {
        if (loading.value == true) return else loading.value = true

        // The value from DSADF is used when vehicleDetails is null or its sdp is null.
        val sdp: String =
            vehicleDetails?.getSdp() ?: DSADF.dsadg(
                "",
                ""
            )
        viewModelScope.launch {
            val result = repository.getConfiguredPin(session.getCurrentVehicle().vin, sdp)
            if (result is ApiResult.Success) {
                configuredPin.value = result.data
            } else {
                errorEvent.setValue(
                    Event<Throwable?>(
                        getError(result) ?: VolleyError(
                            result.toString()
                        )
                    )
                )
            }
            loading.value = false
        }
    }
}
