/*
 * Handles VIN entry and lookup. The typed VIN lives in the saved-state handle, and vinValidity
 * maps it to whether it matches EmailPatterns.pattern. lookupVin runs only for a valid, non-null
 * VIN while no lookup is pending. The repository result is split three ways: a response carrying a
 * VIN becomes vehicleFound, a success without one becomes vinOnly holding the typed text, and any
 * other result becomes notFoundEvent. While lookingUp is true, input changes and new lookups are
 * ignored.
 */
package app.pattern.text.email

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.util.setIfChanged
import app.vehicle.viewmodel.VehicleViewModel4
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

class VinEntryViewModel @JvmOverloads constructor(
    handle: SavedStateHandle,
    repository: VehicleRepository = FcaApplication.repository,
    remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
) : VehicleViewModel4(repository = repository, remoteConfig = remoteConfig) {

    /**
     * Kept in the saved-state handle so the typed VIN survives recreation; it starts null, which
     * vinValidity maps to false.
     */
    private val vinInput = handle.getLiveData<String?>(DSADF.dsadg("", ""), null)
    val vinInputObservable: LiveData<String?> = vinInput
    private val notFoundEvent = MutableLiveData<Event<Unit>>()
    val notFoundEventObservable: LiveData<Event<Unit>> = notFoundEvent
    private val vehicleFound = MutableLiveData<Event<VehicleDetailsFromVinResponse>>()
    val vehicleFoundObservable: LiveData<Event<VehicleDetailsFromVinResponse>> = vehicleFound
    private val vinOnly = MutableLiveData<Event<String>?>()
    val vinOnlyObservable: LiveData<Event<String>?> = vinOnly
    private val lookingUp = MutableLiveData<Boolean>()
    val lookingUpObservable: LiveData<Boolean> = lookingUp

    val vinValidity: LiveData<Boolean> = vinInputObservable.map { vinInput: String? ->
        vinInput != null && EmailPatterns.pattern.matches(vinInput)
    }

    init {
        // An explicit null means no VIN-only result has been produced yet.
        vinOnly.value = null
    }

    fun setVinInput(input: String?) {
        // Input is ignored during a lookup, so the shown text still matches the VIN being looked
        // up.
        if (lookingUp.value == true) return
        vinInput.setIfChanged(input)
    }

    fun lookupVin() {
        // vinValidity is read directly rather than recomputed, so the lookup is skipped unless
        // that mapped value is already true.
        if (lookingUp.value == true || vinValidity.value != true) return
        val vin = vinInput.value
        vin ?: return
        lookingUp.value = true
        viewModelScope.launch {
            when (val result = repository.getVehicleDetailsFromVin(vin = vin)) {
                is ApiResult.Success -> {
                    val response = result.data
                    if (response.vin != null) {
                        vehicleFound.value = Event(response)
                    } else {
                        // The lookup succeeded, but the response has no VIN, so the VIN the user
                        // typed is passed on instead.
                        vinOnly.value = Event(vin)
                    }
                }

                else -> notFoundEvent.value = Event(Unit)
            }
            // Cleared in every branch, which re-enables input and lookup.
            lookingUp.value = false
        }
    }

    /**
     * Read from remote config on each access, not stored in this view model.
     */
    val hasSavedFlag: Boolean
        get() = remoteConfig.getBoolean(DSADF.dsadg("", ""))
}
