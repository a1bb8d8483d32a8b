/*
 * Loads a stored vehicle entity (real or demo) and exposes it as LiveData, subscribes to live PIMS
 * updates for a VIN through PimsManager, and merges a successful result into the cached entity
 * before reporting back through PimsCallback. subscribePims parses the raw result and records in
 * the manager's pending flag whether data arrived. It then hands off to fetchVehicle and
 * handleSystemState, and a power-down state resets the connection. The dongle methods wrap
 * subscribePims, turning its callback into loading and one-shot result LiveData. vehicleEntity and
 * vin are shared mutable state written from background coroutines.
 */
package app.pims.vehicle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.DebugLog
import app.core.data.Event
import app.core.data.PimsVehicleRepository
import app.data.repository.PimsCommandException
import app.data.repository.PimsManager
import app.data.repository.VehicleRepository
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.model.pims.PimsVehicleResult
import com.zaldetra.global.telrerio.model.pims.PimsVehicleSystemState
import com.zaldetra.global.telrerio.model.pims.TopolinoEntity
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class PimsViewModel(
        private val pimsManager: PimsManager? = FcaApplication.pimsSession,
        repository: VehicleRepository = FcaApplication.repository,
        config: FirebaseRemoteConfig = Firebase.remoteConfig,
        val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BaseViewModel(repository, remoteConfig = config) {

    /**
     * Cached entity shared by loadVehicle and fetchVehicle; both write it from background
     * coroutines, and a background reload reposts it instead of reading the repository again.
     */
    var vehicleEntity: TopolinoEntity? = null
    private val mutableEntity = MutableLiveData<TopolinoEntity>()
    var vin: String? = null
    val entityLiveData: LiveData<TopolinoEntity> = mutableEntity
    /**
     * Both flags mirror the manager's connected and pending LiveData; without a manager they are
     * fixed false instances that nothing in this class posts to.
     */
    val vehicleLoaded: LiveData<Boolean> = pimsManager?.connected ?: MutableLiveData(false)
    val pimsDataLoaded: LiveData<Boolean> = pimsManager?.pending ?: MutableLiveData(false)

    interface PimsCallback {
        fun onSuccess(response: VehicleResponse?)

        fun onError(message: String?)
    }

    fun loadVehicle(
        isInBackground: Boolean = false,
        returnDemoFirst: Boolean = false,
        bypassBoth: Boolean = false,
    ) {
        // With isInBackground and a cached entity, the cache is reposted and no lookup runs.
        if (isInBackground && vehicleEntity != null) {
            mutableEntity.postValue(vehicleEntity!!)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // The first matching branch sets the lookup order, so bypassBoth wins over
            // returnDemoFirst: bypassBoth reads only the real entity, returnDemoFirst tries demo
            // then real, and the default tries real then demo, giving null only when both are
            // absent.
            vehicleEntity = (when {
                bypassBoth -> PimsVehicleRepository.getVehicleEntity()
                returnDemoFirst -> PimsVehicleRepository.getDemoVehicleEntity() ?: PimsVehicleRepository.getVehicleEntity()
                else -> PimsVehicleRepository.getVehicleEntity() ?: PimsVehicleRepository.getDemoVehicleEntity()
            })
            // postValue is needed because this runs on the IO dispatcher.
            mutableEntity.postValue(vehicleEntity)
        }
    }

    /** Marks the PIMS vehicle as connected (or not) for the observers of [vehicleLoaded]. */
    fun setVehicleConnected(connected: Boolean) {
        pimsManager?.connected?.postValue(connected)
    }

    /** Starts forwarding the PIMS vehicle updates to the subscribed callback. */
    fun initSubscriptions() {
        pimsManager?.startListening()
    }

    fun updateVehicleVersion(vehicleEntity: TopolinoEntity?) {
        if (vehicleEntity == null) return
        val responseFromPims = vehicleEntity.data?.vehicle ?: return
        viewModelScope.launch(dispatcher) {
            val vehicle = repository.getVehicleByVin(session.currentVehicle().vin)
            // A missing stored vehicle or a null stored version counts as 0, so entity version 3
            // against stored 2 saves, while 2 against 2 does not; the lookup uses the session's
            // current VIN, not one from the entity.
            if ((vehicle?.version ?: 0) < vehicleEntity.version) {
                val newVehicleResponse = PimsVehicleRepository.buildVehicleResponse(
                    session.currentVehicle().vin,
                    responseFromPims.copy(version = vehicleEntity.version),
                    null,
                )
                repository.saveVehicles(arrayListOf(newVehicleResponse))
            }
        }
    }

    fun subscribePims(vin: String, remoteLoaded: Boolean = false, callback: PimsCallback) {
        // Without a manager the callback fails at once and the pending flag is left untouched.
        if (pimsManager == null) {
            callback.onError(DSADF.dsadg("", ""))
            return
        }
        pimsManager.subscribeWithCallback(vin, object : PimsManager.PimsCallback {
            override fun onResult(result: Result<Any?>) {
                DebugLog.log("PIMS_LOG:  Subscribe Vehicle Information Result : " + result)
                if (result.isSuccess) {
                    var pimsVehicleResult: PimsVehicleResult? = null
                    val value = result.getOrNull()
                    if (value != null) {
                        // The result arrives as the data class itself, as JSON text or as a map
                        try {
                            // Matching is on the exact runtime class; any value that is neither
                            // PimsVehicleResult nor String is cast to HashMap and round-tripped
                            // through JSON, and a failed cast or parse is caught, leaving the
                            // result null.
                            pimsVehicleResult = when (value.javaClass) {
                                PimsVehicleResult::class.java -> value as PimsVehicleResult
                                String::class.java -> Gson().fromJson(value as String, PimsVehicleResult::class.java)
                                else -> Gson().fromJson(
                                    Gson().toJson(value as HashMap<*, *>),
                                    PimsVehicleResult::class.java,
                                )
                            }
                        } catch (e: Exception) {
                            DebugLog.log("PIMS_LOG:  result cannot cast to data class : " + PimsVehicleResult::class.java)
                        }
                    }
                    val isLoaded = pimsVehicleResult != null
                    if (!isLoaded) DebugLog.log(DSADF.dsadg("", ""))
                    // pending reflects only whether usable data was parsed, and is set before
                    // either branch runs.
                    setPimsDataLoaded(isLoaded)
                    when {
                        // remoteLoaded lets an empty or unparseable result still reach
                        // fetchVehicle with null data; handleSystemState then does nothing because
                        // it ignores a null result.
                        isLoaded || remoteLoaded -> {
                            fetchVehicle(vin, pimsVehicleResult, callback)
                            handleSystemState(pimsVehicleResult)
                        }
                        else -> callback.onError(DSADF.dsadg("", ""))
                    }
                    return
                }
                setPimsDataLoaded(false)
                // A failed subscription with remoteLoaded still goes to fetchVehicle, so a vehicle
                // already loaded remotely can reach onSuccess.
                if (remoteLoaded) {
                    fetchVehicle(vin, null, callback)
                    return
                }
                // Only a PimsCommandException supplies a label; any other failure falls back to
                // the default message.
                val pimsError = (result.exceptionOrNull() as? PimsCommandException)?.error
                DebugLog.log("PIMS_LOG:  Subscribe Vehicle Information Error: " + pimsError)
                callback.onError(pimsError?.label ?: DSADF.dsadg("", ""))
            }
        })
    }

    private val mutableDongleLoading = MutableLiveData(false)
    private val mutableDongleConnectionResult = MutableLiveData<Event<Boolean>>()

    /** The dongle counts as connected once the PIMS vehicle is loaded. */
    fun dongleConnected(): LiveData<Boolean> = vehicleLoaded

    fun dongleLoading(): LiveData<Boolean> = mutableDongleLoading

    fun dongleConnectionResult(): LiveData<Event<Boolean>> = mutableDongleConnectionResult

    /** Subscribes to the dongle of [vin]; the outcome is posted once as [dongleConnectionResult]. */
    fun connectDongle(vin: String) {
        // Storing vin lets refreshDongle repeat this subscription.
        this.vin = vin
        // Loading is raised before subscribing, and both callback branches clear it; the Event
        // wrapper lets observers consume each result once.
        mutableDongleLoading.postValue(true)
        subscribePims(vin, callback = object : PimsCallback {
            override fun onSuccess(response: VehicleResponse?) {
                mutableDongleLoading.postValue(false)
                mutableDongleConnectionResult.postValue(Event(true))
            }

            override fun onError(message: String?) {
                mutableDongleLoading.postValue(false)
                mutableDongleConnectionResult.postValue(Event(false))
            }
        })
    }

    fun refreshDongle() {
        // Does nothing until connectDongle has stored a VIN.
        vin?.let { connectDongle(it) }
    }

    private fun setPimsDataLoaded(isLoaded: Boolean) {
        // Writing the manager's pending flag is what updates pimsDataLoaded.
        pimsManager?.pending?.postValue(isLoaded)
        DebugLog.log("PIMS_LOG:  setPimsDataLoaded - pimsVehicleInfoLoaded:" + isLoaded)
    }

    fun unsubscribePims() {
        viewModelScope.launch {
            // Called from handleSystemState when a power-down state arrives.
            pimsManager?.resetConnectionState()
        }
    }

    private fun fetchVehicle(vin: String, result: PimsVehicleResult?, callback: PimsCallback) {
        viewModelScope.launch(dispatcher) {
            // Only the real entity is loaded here, with no demo fallback, and only when nothing is
            // cached.
            if (vehicleEntity == null) vehicleEntity = PimsVehicleRepository.getVehicleEntity()
            val vehicle = vehicleEntity?.data?.vehicle?.copy(version = vehicleEntity?.version)
            if (vehicle != null) {
                // result is null when the data came only from the remote path, so the response is
                // built from the cached vehicle, with the entity's version copied in.
                val vehicleResponse = PimsVehicleRepository.buildVehicleResponse(vin, vehicle, result)
                this@PimsViewModel.vin = vehicleResponse.vin
                // Replacing the entity's vehicle and adopting the response VIN lets later calls
                // and observers see the merged data.
                vehicleEntity?.data?.vehicle = vehicleResponse
                mutableEntity.postValue(vehicleEntity)
                // The callback runs on the dispatcher thread, not the main thread.
                callback.onSuccess(vehicleResponse)
            } else {
                DebugLog.log(DSADF.dsadg("", ""))
                callback.onError(DSADF.dsadg("", ""))
            }
        }
    }

    fun handleSystemState(result: PimsVehicleResult?) {
        val systemState = result?.data?.systemState
        if (systemState != null) {
            // Only the POWERDOWN state ends the connection; any other state is just logged, and a
            // null state is ignored.
            if (systemState == PimsVehicleSystemState.POWERDOWN.state) {
                DebugLog.log("PIMS_LOG:  received state: " + systemState + ", UNSUBSCRIBE PIMS")
                unsubscribePims()
            } else {
                DebugLog.log("PIMS_LOG:  received state: " + systemState)
            }
        }
    }

    suspend fun updateVehicleResponse(
            vehicleResponse: VehicleResponse,
            baseUrlChanged: Boolean,
    ): VehicleResponse? {
        // Passes baseUrlChanged through unchanged and returns whatever the repository returns from
        // saving.
        return repository.saveVehicle(vehicleResponse, baseUrlChanged)
    }

    fun removeVehicle(vin: String) {
        DebugLog.log("PIMS_LOG:  Remove Pims Vehicle - vin:" + vin)
        // Deletion runs in the background and reports no result to the caller.
        viewModelScope.launch(Dispatchers.IO) {
            repository.deleteVehicleData(vin)
        }
    }
}
