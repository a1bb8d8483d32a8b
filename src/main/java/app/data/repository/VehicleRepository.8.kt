package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.RoomDatabase
import app.client.mobile.data.bus.contract.AppEventListener
import app.client.mobile.data.bus.contract.AppEventSource
import app.core.data.DebugLog
import app.core.data.ApiCache
import app.client.mobile.data.events.MqttChannelEvent
import app.network.api.UserSession
import app.client.mobile.data.util.differInElements
import app.client.mobile.data.util.isNotNullOrBlank
import com.fca.myconnect.utils.ConsentProfilingStatus
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.AssistDao
import com.zaldetra.global.telrerio.data.local.DiscoveryVehiclesDao
import com.zaldetra.global.telrerio.data.local.DriveAlertsDao
import com.zaldetra.global.telrerio.data.local.HealthReportDao
import com.zaldetra.global.telrerio.data.local.LastKnownLocationDao
import com.zaldetra.global.telrerio.data.local.NotificationDao
import com.zaldetra.global.telrerio.data.local.Preferences
import com.zaldetra.global.telrerio.data.local.PreferencesDao
import com.zaldetra.global.telrerio.data.local.UnitPreferences
import com.zaldetra.global.telrerio.data.local.UnitPreferencesDao
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.model.DiscoveryVehiclesResponse
import com.zaldetra.global.telrerio.model.OTAHistoryAPIRequestData
import com.zaldetra.global.telrerio.model.UnitPreference
import com.zaldetra.global.telrerio.model.UpdatePreferenceInputRequest
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VehicleRepository(
    val delegate: VehicleDataSource,
    private val database: RoomDatabase,
    private val api: ApiCoroutineBridge,
    private val notificationDao: NotificationDao,
    private val discoveryVehiclesDao: DiscoveryVehiclesDao,
    private val vehicleDao: VehicleDao,
    private val healthReportDao: HealthReportDao,
    private val assistDao: AssistDao,
    private val vehicleInfoDao: VehicleInfoDao,
    private val lastKnownLocationDao: LastKnownLocationDao,
    private val preferencesDao: PreferencesDao,
    private val driveAlertsDao: DriveAlertsDao,
    private val unitPreferencesDao: UnitPreferencesDao,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : VehicleDataSource, AppEventListener, AppEventSource {

    var vehicleDetails = MutableLiveData<VehicleDetails>()

    // Compares the discovered VINs with the stored non-PIMS vehicles and reports which were removed or added.
    private fun diffVehicles(
        response: DiscoveryVehiclesResponse?,
        vehicles: List<Vehicle>,
        event: MqttChannelEvent,
        newDiscovery: Vehicle
    ): Triple<Boolean, List<String>, List<String>> {
        val newVins: List<String> = response!!.vehicles.map { it.vin }
        val existingVins: List<String> = vehicles.filter { !it.isPIMSVehicle }.map { it.vin }
        val vehiclesChanged = newVins.differInElements(existingVins)
        val addedVins: List<String> = newVins.filter { !existingVins.contains(it) }
        val removedVins: List<String> = existingVins.filter { !newVins.contains(it) }

        DebugLog.log("** vehicles changed? $vehiclesChanged")
        DebugLog.log("** removed vins? ${removedVins.joinToString()}")
        DebugLog.log("** added vins? ${addedVins.joinToString()}")

        GlobalScope.launch(dispatcher) {
            VehicleRepository.notifyVehicleChange(
                vehiclesChanged,
                this@VehicleRepository,
                event,
                newDiscovery,
                response
            )
        }

        return Triple(vehiclesChanged, removedVins, addedVins)
    }

    fun fetchDiscoveryVehicles(
        userID: String = getCurrentVehicleState().value!!.userId,
        newDiscovery: MqttChannelEvent? = null,
        callback: (Resource<DiscoveryVehiclesResponse>) -> Unit,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) {
        api.fetchDiscoveryVehicles(userID) { result ->
            VehicleRepository.handleDiscoveryResult(
                callback,
                this,
                newDiscovery,
                dispatcher,
                userID,
                result
            )
        }
    }

    override suspend fun getContactInfo(id: String): String? {
        return if (id == DSADF.dsadg("", "")) {
            val preferences = preferencesDao.getAllPreferencesSync()
            preferences?.lastEmail ?: DSADF.dsadg("", "")
        } else if (id == DSADF.dsadg("", "")) {
            val preferences = preferencesDao.getAllPreferencesSync()
            preferences!!.phone
        } else {
            DSADF.dsadg("", "")
        }
    }

    fun updateVehicleNickname(jwtToken: String, vin: String, nickname: String) =
        api.updateVehicleNickname(jwtToken, vin, nickname)

    fun updatePreference(jwtToken: String, userId: String, preference: UpdatePreferenceInputRequest) =
        api.updatePreference(jwtToken, userId, preference)

    fun getOtaHistoryUrl(otaPayload: OTAHistoryAPIRequestData) =
        api.fetchOtaHistory(otaPayload)

    fun getPreferencesLiveData(): LiveData<Preferences?> = preferencesDao.getAllPreferences()

    override fun getPreferencesSync(): Preferences? = preferencesDao.getAllPreferencesSync()

    suspend fun getVinsForUser(userId: String?, identifier: String?): List<String> =
        withContext(dispatcher) { VehicleRepository.loadVinsForUser(userId, identifier, this@VehicleRepository) }

    override fun clearPreferences() {
        preferencesDao.clearAll()
    }

    // Vehicle details

    fun getVehicleDetailsLiveData(): LiveData<List<VehicleDetails>> =
        vehicleDao.getAllVehicleDetails()

    suspend fun getAllVehicleDetails(): List<VehicleDetails> =
        withContext(dispatcher) { VehicleRepository.loadAllVehicleDetails(this@VehicleRepository) }

    suspend fun loadVehicleDetails(): List<VehicleDetails> =
        withContext(dispatcher) { VehicleRepository.queryVehicleDetails(this@VehicleRepository) }

    fun getVehicleByVin(vin: String): Vehicle? =
        vehicleDao.getVehicleByVinSync(vin)

    override suspend fun removeVehicle(vin: String) {
        withContext(dispatcher) {
            VehicleRepository.deleteVehicle(this@VehicleRepository, vin)
        }
    }

    suspend fun setConsentProfilingStatus(
        vehicleId: String,
        consentGiven: ConsentProfilingStatus,
        consentPrevious: ConsentProfilingStatus? = null
    ) {
        withContext(dispatcher) {
            VehicleRepository.applyConsentProfilingStatus(this@VehicleRepository, vehicleId, consentGiven, consentPrevious)
        }
    }

    fun getSelectedVehicleLiveData(): MutableLiveData<VehicleDetails> = vehicleDetails

    override fun selectVehicle(vin: String?) {
        DebugLog.log("SELECTED VEHICLE 1 $vin")
        DebugLog.log("SELECTED VEHICLE 2 " + vehicleDetails.value?.vehicle?.vin)
        if (vin != vehicleDetails.value?.vehicle?.vin) {

            GlobalScope.launch(dispatcher) {
                VehicleRepository.updateSelectedVehicleState(this@VehicleRepository, vin)
            }

            // Send the vin to any paired wear devices ...

            if (vin.isNotNullOrBlank()) {
                val dataMapRequest = PutDataRequest.create(DSADF.dsadg("", ""))
                dataMapRequest.setData(vin!!.toByteArray())
                dataMapRequest.setUrgent()
                val dataClient = Wearable.getDataClient(FcaApplication.getAppContext())
                val task = dataClient.putDataItem(dataMapRequest)
                task.addOnSuccessListener(VehicleRepository.Companion::logWearDataItem)
            }
        }
    }

    fun getUnitPreferences(userID: String): LiveData<UnitPreferences?> = unitPreferencesDao.getByUser(userID)

    fun fetchUnitPreferences(vin: String, callback: ((Resource<UnitPreferences>) -> Unit)?) {
        GlobalScope.launch(dispatcher) {
            VehicleRepository.fetchUnitPreferencesFromApi(this@VehicleRepository, vin, callback)
        }
    }

    fun saveUnitPreference(id: String, fetched: UnitPreference) {
        GlobalScope.launch {
            VehicleRepository.persistUnitPreference(this@VehicleRepository, fetched, id)
        }
        syncUnitPreference(fetched)
    }

    private fun syncUnitPreference(unit: UnitPreference) {
        GlobalScope.launch(dispatcher) {
            VehicleRepository.syncUnitPreferenceRemote(this@VehicleRepository, unit)
        }
    }

    override fun getCurrentVehicleState(): MutableLiveData<UserSession> = api.getStateLiveData()

    override suspend fun clearSelectedVehicle(): ApiResult<Unit> {
        ApiCache.clear()
        vehicleDetails.postValue(null)
        return try {
            withContext(dispatcher) {
                VehicleRepository.ClearLocalData(this@VehicleRepository)
            }
            ApiResult.Success(Unit)
        } catch (e: Exception) {
            DebugLog.logError(e)
            ApiResult.Failure(e)

        }
    }

    override suspend fun findVehicleResponse(
        vehicleResponseList: List<VehicleResponse>,
        pimsVIN: Boolean
    ): VehicleResponse =
        withContext(dispatcher) { VehicleRepository.searchVehicleResponses(pimsVIN, vehicleResponseList, this@VehicleRepository) }

    override fun setCurrentVehicle(response: VehicleResponse?) {
        response?.let {
            currentState.vehicle = it
            DebugLog.log("PIMS_LOG:  " + response.nickname + " selected as the current vehicle")
        }
    }

    companion object {

        private fun logWearDataItem(item: DataItem) {
            DebugLog.log("WEAR: ${item.uri}")
        }

        private fun handleDiscoveryResult(
            callback: (Resource<DiscoveryVehiclesResponse>) -> Unit,
            delegate: VehicleRepository,
            newDiscovery: MqttChannelEvent?,
            dispatcher: CoroutineDispatcher,
            userID: String,
            result: Resource<DiscoveryVehiclesResponse>
        ) {
            when (result.status) {
                Resource.Status.ERROR -> callback(result)
                Resource.Status.SUCCESS -> result.data?.let { response ->
                    GlobalScope.launch(delegate.dispatcher) {
                        VehicleRepository.processDiscoveredVehicles(
                            response,
                            newDiscovery,
                            delegate,
                            dispatcher,
                            callback,
                            result,
                            userID
                        )
                    }
                }
                Resource.Status.LOADING -> callback(result)
            }
        }
    }
}
