/*
 * Tracks one vehicle's status through two LiveData flags: busy while a repository request runs,
 * and available once the vehicle qualifies. startWithVin must come first; it loads the vehicle on
 * the injected dispatcher, checks it, then syncs vehicle data. sendCommand reuses the stored vin,
 * sends a command, then resyncs. performRequest clears busy at the end of every sync.
 */
package app.vehicle.viewmodel2

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.DebugLog
import app.data.repository.VehicleRepository
import app.util.VehicleHelper
import app.vehicle.viewmodel.BaseViewModel
import com.android.volley.VolleyError
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VehicleStatusViewModel(
    repository: VehicleRepository = FcaApplication.repository,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel(repository) {

    /**
     * Starts false, is set true before each request, and is cleared only by performRequest.
     */
    private val BusyData: MutableLiveData<Boolean>
    private val AvailableData: MutableLiveData<Boolean>
    private val dispatcher: CoroutineDispatcher
    private lateinit var vin: String
    /**
     * Makes startWithVin run once; vin is lateinit and is read by sendCommand only after this is
     * true.
     */
    private var started = false

    init {
        BusyData = MutableLiveData(false)
        AvailableData = MutableLiveData(false)
        this.dispatcher = dispatcher
    }

    val busy: LiveData<Boolean>
        get() = BusyData

    val available: LiveData<Boolean>
        get() = AvailableData

    fun startWithVin(vin: String) {
        if (started) {
            return
        }
        this.vin = vin
        started = true
        // If the check fails, both flags stay false, so sendCommand stays blocked.
        viewModelScope.launch {
            val vehicleByVin = withContext(dispatcher) {
                repository.getVehicleByVin(vin)
            }
            // Continue only for the marker value or when the vehicle offers the service
            if (vin == DSADF.dsadg("", "") || VehicleHelper.hasAllServices(vehicleByVin, VehicleServiceType.ROCLRPERSDATA)) {
                AvailableData.value = true
                BusyData.value = true
                performRequest(session.accessToken, vin)
            }
        }
    }

    fun sendCommand(command: String) {
        // Blocks commands before start, while available is not true, or while a request runs; two
        // quick taps send one command.
        if (started && AvailableData.value != false && BusyData.value != true) {
            val accessToken = session.accessToken
            BusyData.value = true
            viewModelScope.launch {
                try {
                    repository.fetchVehicleCredential(accessToken, vin, command)
                } catch (e: VolleyError) {
                    DebugLog.log(Log.getStackTraceString(e))
                }
                // Runs even after a failed command, so busy is still cleared.
                performRequest(accessToken, vin)
            }
        }
    }

    private suspend fun performRequest(accessToken: String, vin: String) {
        try {
            repository.syncVehicleData(accessToken, vin)
        } catch (e: VolleyError) {
            DebugLog.log(Log.getStackTraceString(e))
        } finally {
            // Runs on success or on any exception, so busy never stays true.
            BusyData.setValue(false)
        }
    }
}
