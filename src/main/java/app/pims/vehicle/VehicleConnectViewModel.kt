/*
 * Drives a VIN-entry and vehicle-connect screen: it holds the typed VIN, checks it against
 * VIN_LONG_REGEX, and on connect subscribes to PIMS through the parent PimsViewModel. Results go
 * out as one-shot Event values on separate LiveData streams for connect results, save results and
 * error messages. loadingData blocks both VIN edits and repeat connects while a request runs. When
 * a success arrives before PIMS data is loaded and the remote config flag is off, the response is
 * marked connected, saved, and made the current vehicle on the dispatcher.
 */
package app.pims.vehicle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.core.data.DebugLog
import app.core.data.Event
import app.data.repository.PimsManager
import app.data.repository.VehicleRepository
import app.util.setIfChanged
import com.fca.myconnect.utils.VIN_LONG_REGEX
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VehicleConnectViewModel(
    pimsManager: PimsManager? = FcaApplication.pimsSession,
    vehicleRepository: VehicleRepository = FcaApplication.repository,
    config: FirebaseRemoteConfig = Firebase.remoteConfig,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : PimsViewModel(pimsManager, vehicleRepository, config, dispatcher) {
    private val vinInput = MutableLiveData<String?>()
    val vin2: LiveData<String?> = vinInput
    private val vehicleConnectResultData = MutableLiveData<Event<VehicleResponse>>()
    val vehicleConnectResults: LiveData<Event<VehicleResponse>> = vehicleConnectResultData
    private val errorMessageData = MutableLiveData<Event<String>>()
    val errorMessages: LiveData<Event<String>> = errorMessageData
    private val vehicleSaveResultData = MutableLiveData<Event<VehicleResponse>>()
    val vehicleSaveResults: LiveData<Event<VehicleResponse>> = vehicleSaveResultData
    private val loadingData = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = loadingData
    /**
     * Recomputed on every VIN change; a null VIN maps to false.
     */
    val vinValid: LiveData<Boolean> = vin2.map {
        isValidVin(it)
    }

    init {
        initSubscriptions()
    }

    fun updateVin(vin: String?){
        // Edits are ignored while a connect runs, so the VIN on screen stays the one that was
        // sent.
        if (loadingData.value==true){
            return
        }
        setIfChanged(this.vinInput,vin)
    }

    fun connectVehicle() {
        if (loadingData.value==true){
            return
        }
        // With no VIN entered nothing starts and loading stays unset.
        val vehicleId = vinInput.value ?: return
        // Set synchronously before subscribing, so a second tap stops at the guard above; the
        // callbacks clear it with postValue instead.
        loadingData.value = true
        subscribePims(
            vin = vehicleId,
            remoteLoaded = !isConnectionRequired(),
            callback = object : PimsCallback {
                override fun onError(error: String?) {
                    loadingData.postValue(false)
                    errorMessageData.postValue(Event(error ?: DSADF.dsadg("", "")))
                    unsubscribePims()
                }

                override fun onSuccess(response: VehicleResponse?) {

                    if (response == null) return

                    loadingData.postValue(false)

                    // Once PIMS data is loaded, the response is published as a connect result and
                    // nothing is saved here.
                    if (pimsDataLoaded.value == true) {
                        vehicleConnectResultData.postValue(Event(response))
                        return
                    }

                    if (!isConnectionRequired()) {
                        DebugLog.d("PIMS_LOG:  [vehicleConnectionSuccessNotRequiredEvent] FAILURE BUT Firebase Flag isBluetoothVehicleConnectionRequiredInEnrollment DISABLED. Default vehicleResponse: $response")
                        setVehicleConnected(true)
                        // save local vehicle response
                        saveVehicle(response)
                        return
                    }

                    // Reached only when connection is required and PIMS data is not loaded.
                    errorMessageData.postValue(Event(DSADF.dsadg("", "")))
                }

            },
        )

    }

    fun saveVehicle(response: VehicleResponse) {
        // The register timestamp is stored right away, and only when the response carries one.
        response.regTimestamp?.let { repository.updatePimsVehicleRegisterTimestamp(response.vin, it) }
        viewModelScope.launch(dispatcher) {
            val vehicle: VehicleResponse? = updateVehicleResponse(response, false)
            // A null result changes no current vehicle and emits no save event.
            if (vehicle != null) {
                repository.setCurrentVehicle(vehicle)
                vehicleSaveResultData.postValue(Event(vehicle))
            }
        }
    }

    fun isConnectionRequired() = remoteConfig.getBoolean(DSADF.dsadg("", ""))
    /**
     * Matches by exact, case-sensitive VIN equality against the stored vehicles.
     */
    fun hasVehicle(vin: String): Boolean {
        val vehicles = repository.getVehicles()
        if (vehicles.isEmpty()) {
            return false
        }
        return vehicles.any { it.vin == vin }
    }

    companion object {
        fun isValidVin(vin: String?): Boolean {
            return vin != null && VIN_LONG_REGEX.matches(vin)
        }

    }
}
