/*
 * Runs the Bluetooth pairing requests against VehicleRepository and reports their results through
 * LiveData. selectSystem loads the devices compatible with a head unit sales code, and
 * fetchFeatures loads what a paired phone supports. Both go through runRequest, which toggles one
 * shared loading flag around the call and turns a Volley timeout or any other failure into
 * one-shot events. Vehicle and user settings are read from the session at the moment each request
 * runs.
 */
package app.pritarex.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.VehicleRepository
import app.vehicle.viewmodel.BaseViewModel
import com.android.volley.TimeoutError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.digitalglovebox.BPDevicesResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPGetFeaturesResponse
import kotlinx.coroutines.launch

/** Drives the Bluetooth pairing flow: system selection, devices lookup and features of a paired phone. */
class BluetoothPairingViewModel @JvmOverloads constructor(
    repository: VehicleRepository = FcaApplication.repository,
) : BaseViewModel(repository) {

    private val mutableDevicesResponse = MutableLiveData<Event<BPDevicesResponse>>()
    private val mutableErrorEvent = MutableLiveData<Event<Throwable>>()
    private val mutableTimeoutEvent = MutableLiveData<Event<Unit>>()
    private val mutableLoading = MutableLiveData<Boolean>()

    private val mutableFeatures = MutableLiveData<Event<BPGetFeaturesResponse>>()
    val featuresLiveData: LiveData<Event<BPGetFeaturesResponse>> = mutableFeatures

    private val mutablePairingStarted = MutableLiveData<Event<Unit>>()
    val pairingStartedEvent: LiveData<Event<Unit>> = mutablePairingStarted

    private val mutablePairingFinished = MutableLiveData<Event<Unit>>()
    val pairingFinishedEvent: LiveData<Event<Unit>> = mutablePairingFinished

    /**
     * Same LiveData as loadingEvent(); both expose the one loading flag.
     */
    val visibilityLiveData: LiveData<Boolean> = mutableLoading

    fun devicesResponse(): LiveData<Event<BPDevicesResponse>> = mutableDevicesResponse

    fun errorEvent(): LiveData<Event<Throwable>> = mutableErrorEvent

    fun timeoutEvent(): LiveData<Event<Unit>> = mutableTimeoutEvent

    fun loadingEvent(): LiveData<Boolean> = mutableLoading

    /** Loads the phones compatible with the selected head unit system. */
    fun selectSystem(systemSalesCode: String?) {
        // A null sales code returns at once: there is no request, no loading toggle and no event.
        val salesCode = systemSalesCode ?: return
        runRequest {
            val vehicle = session.currentVehicle()
            val settings = session.getUserSettings()
            // Missing vehicle data falls back: year to 0, and market and language to the user's
            // settings, whose market is also passed on its own.
            val response = repository.getBpDevices(
                vehicle.vin,
                vehicle.year ?: 0,
                vehicle.market ?: settings.market,
                vehicle.language ?: settings.language,
                settings.market,
                salesCode
            )
            mutableDevicesResponse.value = Event(response)
        }
    }

    /** Loads the features supported by the paired phone on the given system. */
    fun fetchFeatures(testInstanceId: Int?, deviceId: Int?, rseSystemId: Int?) {
        runRequest {
            // Posted before any request, so pairing shows as started even when the call then
            // fails; pairingFinished is posted only after a successful response. A null deviceId
            // is sent as 0.
            mutablePairingStarted.value = Event(Unit)
            val vehicle = session.currentVehicle()
            val response = repository.getBpFeatures(
                vehicle.vin,
                vehicle.market ?: session.getUserSettings().market,
                deviceId ?: 0,
                testInstanceId,
                rseSystemId
            )
            mutableFeatures.value = Event(response)
            mutablePairingFinished.value = Event(Unit)
        }
    }

    private fun runRequest(block: suspend () -> Unit) {
        viewModelScope.launch {
            mutableLoading.value = true
            try {
                block()
            } catch (e: TimeoutError) {
                mutableTimeoutEvent.value = Event(Unit)
            } catch (e: Throwable) {
                mutableErrorEvent.value = Event(e)
            } finally {
                // Runs after success and failure alike, so the loading flag always drops back to
                // false once the block ends.
                mutableLoading.value = false
            }
        }
    }
}
