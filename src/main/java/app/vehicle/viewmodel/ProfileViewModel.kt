/*
 * Loads and edits the connected profile of the session vehicle. reloadCpaProfile runs once at
 * construction and fetches the profile and then the settings, publishing them together. Vehicle
 * removal and saving the profile name post changes and, on success, set updateCpaProfile to true.
 * Each operation has its own loading flag and one-shot events. onFailure sends every failure to
 * either a timeout event or a general error event.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.util.isTimeoutError
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.cpa.CpaModel
import com.zaldetra.global.telrerio.model.cpa.CpaResponse
import kotlinx.coroutines.launch

/**
 * View model of the connected profile account (CPA): the profile and settings of the
 * selected vehicle, removal of vehicles from the profile and the profile name.
 */
class ProfileViewModel : BaseViewModel() {

    private val cpaInfoData = MutableLiveData<CpaResponse?>()
    private val cpaLoadingData = MutableLiveData(false)
    private val cpaErrorData = MutableLiveData<Event<Unit>>()
    private val cpaTimeoutData = MutableLiveData<Event<Unit>>()
    private val updateCpaProfileData = MutableLiveData<Boolean?>()

    private val removeVehicleLoadingData = MutableLiveData(false)
    private val removeVehicleSuccessData = MutableLiveData<Event<Unit>>()
    private val removeVehicleTimeoutData = MutableLiveData<Event<Unit>>()
    private val removeVehicleErrorData = MutableLiveData<Event<Unit>>()

    private var selectedVin: String? = null

    private val vin: String
        get() = session.vehicle.vin

    init {
        reloadCpaProfile()
    }

    fun cpaInfo(): LiveData<CpaResponse?> = cpaInfoData

    fun cpaLoading(): LiveData<Boolean> = cpaLoadingData

    fun cpaErrorEvent(): LiveData<Event<Unit>> = cpaErrorData

    fun cpaTimeoutEvent(): LiveData<Event<Unit>> = cpaTimeoutData

    /** True when the profile changed on the server and has to be reloaded. */
    fun updateCpaProfile(): LiveData<Boolean?> = updateCpaProfileData

    fun removeVehicleLoading(): LiveData<Boolean> = removeVehicleLoadingData

    fun removeVehicleSuccessEvent(): LiveData<Event<Unit>> = removeVehicleSuccessData

    fun removeVehicleTimeoutEvent(): LiveData<Event<Unit>> = removeVehicleTimeoutData

    fun removeVehicleErrorEvent(): LiveData<Event<Unit>> = removeVehicleErrorData

    /** VIN of the vehicle being removed from the profile. */
    fun selectedVin(): String? = selectedVin

    /** Loads the CPA profile and settings of the selected vehicle. */
    fun reloadCpaProfile() {
        // A blank session VIN skips the load completely, so no loading flag is set and no event is
        // raised.
        val vin = vin
        if (vin.isBlank()) return
        // Clears the reload flag, so a true value is seen only after a later successful change.
        updateCpaProfileData.value = false
        cpaLoadingData.value = true
        viewModelScope.launch {
            // The two calls run one after the other. A failed settings call still shows the
            // profile, with null settings. A profile result that is neither Success nor Failure
            // publishes nothing.
            val profile = repository.getCpaProfile(vin)
            val settings = repository.getCpaSettings(vin)
            cpaLoadingData.value = false
            if (profile is ApiResult.Success) {
                cpaInfoData.value = CpaResponse(
                    profile = profile.data,
                    settings = (settings as? ApiResult.Success)?.data,
                )
            } else if (profile is ApiResult.Failure) {
                onFailure(profile.error, cpaTimeoutData, cpaErrorData)
            }
        }
    }

    /** Removes the vehicle [vin] from the connected profile. */
    fun onRemoveVehicleSelected(vin: String?) {
        // A blank VIN is ignored, and so is a second request while one is still running;
        // selectedVin keeps the VIN for the screen to read back.
        if (vin.isNullOrBlank() || removeVehicleLoadingData.value == true) return
        selectedVin = vin
        removeVehicleLoadingData.value = true
        viewModelScope.launch {
            // Passes the session vehicle's VIN and the VIN to remove; the outer property needs the
            // qualifier because the parameter vin shadows it.
            val result = repository.postAsyncOperationWithId(this@ProfileViewModel.vin, vin)
            removeVehicleLoadingData.value = false
            when (result) {
                is ApiResult.Success -> {
                    removeVehicleSuccessData.value = Event(Unit)
                    updateCpaProfileData.value = true
                }
                is ApiResult.Failure -> onFailure(result.error, removeVehicleTimeoutData, removeVehicleErrorData)
                else -> Unit
            }
        }
    }

    /** Stores [name] as the profile user name in the CPA settings. */
    fun saveProfileName(name: String) {
        val vin = vin
        if (vin.isBlank()) return
        val settings = CpaModel.Get.CpaSettings(
            CpaModel.Get.Categories(
                CpaModel.Get.VehicleSettings(CpaModel.Get.Settings(profileUsername = name))
            )
        )
        viewModelScope.launch {
            // There is no loading flag for this call; a success only flags that the profile should
            // be reloaded.
            when (val result = repository.updateCpaSettings(vin, settings)) {
                is ApiResult.Success -> updateCpaProfileData.value = true
                is ApiResult.Failure -> onFailure(result.error, cpaTimeoutData, cpaErrorData)
                else -> Unit
            }
        }
    }

    private fun onFailure(
        error: Any?,
        timeoutEvent: MutableLiveData<Event<Unit>>,
        errorEvent: MutableLiveData<Event<Unit>>,
    ) {
        // Only a VolleyError that isTimeoutError accepts counts as a timeout; a null error or any
        // other error type raises the general error event.
        if ((error as? VolleyError)?.isTimeoutError() == true) {
            timeoutEvent.value = Event(Unit)
        } else {
            errorEvent.value = Event(Unit)
        }
    }
}
