package app.vehicle.viewmodel.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.model.cpa.CpaResponse
import kotlinx.coroutines.launch

/** The connected driver profile (CPA) of the current vehicle: opening it from the account page and editing it. */
class ProfileViewModel : BaseViewModel() {

    private val connectedProfileData = MutableLiveData<Event<CpaResponse>>()
    private val connectedDriverLoading = MutableLiveData(false)
    private val qrLoginData = MutableLiveData<Event<Unit>>()
    private val bannerData = MutableLiveData<Event<Unit>>()

    private val cpaResponseData = MutableLiveData<CpaResponse?>()
    private val settingsModeData = MutableLiveData(false)
    private val saveData = MutableLiveData<Event<Unit>>()
    private val cancelData = MutableLiveData<Event<Unit>>()
    private val confirmData = MutableLiveData<Event<Unit>>()

    /** The profile to open once the connected driver entry is selected and a profile exists. */
    val connectedProfileResponse: LiveData<Event<CpaResponse>> = connectedProfileData

    /** True while the connected profile is loading. */
    val connectedDriverFlag: LiveData<Boolean> = connectedDriverLoading

    /** Raised when there is no connected profile yet: the driver logs into the vehicle with its QR code. */
    val qrLoginEvent: LiveData<Event<Unit>> = qrLoginData

    /** Raised when the connected profile could not be loaded. */
    val bannerEvent: LiveData<Event<Unit>> = bannerData

    val cpaResponse: LiveData<CpaResponse?> = cpaResponseData
    val settingsMode: LiveData<Boolean> = settingsModeData
    val saveEvent: LiveData<Event<Unit>> = saveData
    val cancelEvent: LiveData<Event<Unit>> = cancelData
    val confirmEvent: LiveData<Event<Unit>> = confirmData

    fun onConnectedDriverSelected() {
        val vin = session.vehicle.vin
        connectedDriverLoading.value = true
        viewModelScope.launch {
            val profile = repository.getCpaProfile(vin)
            connectedDriverLoading.value = false
            when (profile) {
                is ApiResult.Success -> {
                    val settings = repository.getCpaSettings(vin)
                    connectedProfileData.value = Event(CpaResponse(profile.data, (settings as? ApiResult.Success)?.data))
                }
                is ApiResult.Failure -> qrLoginData.value = Event(Unit)
                else -> bannerData.value = Event(Unit)
            }
        }
    }

    fun setCpaResponse(response: CpaResponse?) {
        cpaResponseData.value = response
    }

    fun setSettingsMode(settingsMode: Boolean?) {
        settingsModeData.value = settingsMode == true
    }

    /** Saves the edited settings of the profile. */
    fun onSave() {
        val settings = cpaResponseData.value?.settings
        if (settings == null) {
            saveData.value = Event(Unit)
            return
        }
        connectedDriverLoading.value = true
        viewModelScope.launch {
            val result = repository.updateCpaSettings(session.vehicle.vin, settings)
            connectedDriverLoading.value = false
            if (result is ApiResult.Success) {
                settingsModeData.value = false
                saveData.value = Event(Unit)
            } else {
                bannerData.value = Event(Unit)
            }
        }
    }

    fun onCancel() {
        settingsModeData.value = false
        cancelData.value = Event(Unit)
    }

    /** Loads the profile again after a failure. */
    fun onRetry() {
        val vin = session.vehicle.vin
        connectedDriverLoading.value = true
        viewModelScope.launch {
            val profile = repository.getCpaProfile(vin)
            val settings = repository.getCpaSettings(vin)
            connectedDriverLoading.value = false
            if (profile is ApiResult.Success) {
                cpaResponseData.value = CpaResponse(profile.data, (settings as? ApiResult.Success)?.data)
            } else {
                bannerData.value = Event(Unit)
            }
        }
    }

    fun onConfirm() {
        confirmData.value = Event(Unit)
    }
}
