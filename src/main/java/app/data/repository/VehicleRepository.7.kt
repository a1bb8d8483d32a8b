package app.data.repository

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import app.auth.gigya.MqttManager
import app.core.data.CacheKeys
import app.core.data.ApiCache
import app.events.AppEventListener
import app.events.AppEventSource
import app.network.api.CNowModels
import app.network.api.model.status.MelleDorStatusResponse
import app.remote.event.MqttChannelEvent
import app.util.observe
import app.util.removeAndCheckEmpty
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.zaldetra.global.telrerio.data.local.DigitalKeyDao
import com.zaldetra.global.telrerio.data.local.DiscoveryVehiclesDao
import com.zaldetra.global.telrerio.data.local.DriveAlertsDao
import com.zaldetra.global.telrerio.data.local.MelleDorV2Dao
import com.zaldetra.global.telrerio.data.local.HealthReportDao
import com.zaldetra.global.telrerio.data.local.NotificationDao
import com.zaldetra.global.telrerio.data.local.PreferencesDao
import com.zaldetra.global.telrerio.data.local.RecallDao
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.data.local.VehicleDiscovery
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.entity.MqttChannelType
import com.zaldetra.global.telrerio.model.MelleDorV2Entity
import com.zaldetra.global.telrerio.model.RecallList
import com.zaldetra.global.telrerio.model.melledor2.MelledorSuggestionsResponse
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class VehicleRepository(
    private val delegate: VehicleDataSource,
    private val database: RoomDatabase,
    private val api: ApiCoroutineBridge,
    val notificationDao: NotificationDao,
    private val discoveryVehiclesDao: DiscoveryVehiclesDao,
    private val vehicleDao: VehicleDao,
    private val healthReportDao: HealthReportDao,
    private val vehicleInfoDao: VehicleInfoDao,
    private val preferencesDao: PreferencesDao,
    private val driveAlertsDao: DriveAlertsDao,
    private val melleDorV2Dao: MelleDorV2Dao,
    private val recallDao: RecallDao,
    private val digitalKeyDao: DigitalKeyDao,
    private val analytics: MqttManager,
    private val dispatcher: CoroutineDispatcher
) : VehicleDataSource, AppEventListener, AppEventSource {
    suspend fun uploadTrip(vin: String, event: MqttChannelEvent, forceUpload: Boolean, cleanUp: Boolean) {
        val cacheId = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
        emptyResult.put(cacheId, CNowModels.CNowRequestState.Progress)
        if (cleanUp) {
            try {
                val entity = api.fetchMelleDorV2(currentState.userId, vin, DSADF.dsadg("", ""), 0, null)
                saveMelleDorEntity(vin, DSADF.dsadg("", ""), entity, true, true)
                analytics.pendingEvents.add(event)
                analytics.pendingEvents.removeAndCheckEmpty(event)
                analytics.postChannelEvent(MqttChannelType.API_SUCCESS)
                emptyResult.put(cacheId, CNowModels.CNowRequestState.Done)
            } catch (exception: VolleyError) {
                analytics.pendingEvents.add(event)
                analytics.postChannelEvent(MqttChannelType.API_FAIL)
                emptyResult.put(cacheId, CNowModels.CNowRequestState.Failed(exception))
            }
        } else if (forceUpload) {
            fetchMelleDorData(currentVehicleState.value!!.userId, vin, DSADF.dsadg("", "")) { result ->
                onUploadResult(event, cacheId, result)
            }
        }
        melleDorV2Dao.delete(vin, DSADF.dsadg("", ""))
        melleDorV2Dao.delete(vin, DSADF.dsadg("", ""))
    }

    private fun onUploadResult(event: MqttChannelEvent, cacheId: String, result: ApiResult2<MelleDorV2Entity>) {
        analytics.pendingEvents.add(event)
        if (result.status == ApiResult2.Status.SUCCESS) {
            analytics.pendingEvents.removeAndCheckEmpty(event)
            analytics.postChannelEvent(MqttChannelType.API_SUCCESS)
            emptyResult.put(cacheId, CNowModels.CNowRequestState.Done)
        } else if (result.status == ApiResult2.Status.ERROR) {
            analytics.postChannelEvent(MqttChannelType.API_FAIL)
            emptyResult.put(cacheId, CNowModels.CNowRequestState.Failed(VolleyError(result.source)))
        }
    }
    override suspend fun submitTrip(vin: String) {
        syncMelleDorForTrip(MqttChannelEvent(MqttChannelType.MELLEDOR2, vin, System.currentTimeMillis()))
    }

    fun fetchMelleDorData(userId: String, vin: String, type: String, melleDorData: (ApiResult2<MelleDorV2Entity>) -> Unit) {
        api.requestMelleDorV2(userId, vin, type) { onFetchResult(melleDorData, vin, type, it) }
    }

    private fun onFetchResult(
        melleDorData: (ApiResult2<MelleDorV2Entity>) -> Unit,
        vin: String,
        type: String,
        result: ApiResult2<MelleDorV2Entity>
    ) {
        when (result.status) {
            ApiResult2.Status.ERROR -> {
                melleDorData(result)
            }
            ApiResult2.Status.LOADING -> {
                melleDorData(result)
            }
            ApiResult2.Status.SUCCESS -> {
                if (result.data != null) saveMelleDorEntity(vin, type, result.data, result.status == ApiResult2.Status.SUCCESS, true)
                melleDorData(result)
            }
        }
    }

    fun saveMelleDorEntity(vin: String, type: String, entity: MelleDorV2Entity?, replaceExisting: Boolean, notifyChange: Boolean = false) {
        GlobalScope.launch(dispatcher) {
            if (replaceExisting) {
                melleDorV2Dao.delete(vin, type)
            }
            if (entity != null) {
                melleDorV2Dao.insert(entity)
            }
        }
    }

    suspend fun fetchMelleDorSuggestions(userId: String, vin: String): ApiResult<MelledorSuggestionsResponse> = withContext(dispatcher) {
        api.fetchMelleDorSuggestions(userId, vin)
    }

    override suspend fun fetchLastTrips(userId: String, vin: String, request: MelleDorModel.GetBestOrLastTripV2): ApiResult<MelleDorModel.GetTripsV2> = withContext(dispatcher) {
        delegate.fetchLastTrips(userId, vin, request)
    }

    override suspend fun fetchTrips(userId: String, vin: String, getTripsV2Body: MelleDorModel.GetTripsV2Body): ApiResult<MelleDorModel.GetTripsV2> = withContext(dispatcher) {
        delegate.fetchTrips(userId, vin, getTripsV2Body)
    }

    override suspend fun fetchBestTrip(userId: String, vin: String, request: MelleDorModel.GetBestOrLastTripV2): ApiResult<MelleDorModel.GetBestTripV2Response> = withContext(dispatcher) {
        delegate.fetchBestTrip(userId, vin, request)
    }

    fun getRecallList(vin: String): LiveData<RecallList> = recallDao.get(vin)

    fun observeRecallList(userId: String, vin: String): LiveData<RecallList> {
        val liveData = recallDao.get(vin)
        liveData.observe { recallList: RecallList? ->
            // Only hit the network when nothing is stored locally yet
            if (recallList?.recallDetails.isNullOrEmpty()) {
                api.fetchRecallList(userId, vin) { result -> onRecallSyncResult(result) }
            }
        }
        return liveData
    }
    private fun onRecallSyncResult(result: ApiResult2<RecallList>) {
        val recallList = result.data
        if (recallList != null) {
            GlobalScope.launch(dispatcher) {
                recallDao.insert(recallList)
            }
        }
    }

    suspend fun syncRecalls(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        val lastSystemUpdateTime = recallDao.getSync(vin)?.lastSystemUpdateTime
        // Local recalls are already at least as new as the event
        if (lastSystemUpdateTime != null && lastSystemUpdateTime >= event.timestamp) return
        analytics.pendingEvents.add(event)
        val result = fetchRecallSync(currentVehicleState.value!!.userId, vin)
        if (result.status == ApiResult2.Status.SUCCESS) {
            analytics.pendingEvents.removeAndCheckEmpty(event)
            analytics.postChannelEvent(MqttChannelType.API_SUCCESS)
        } else if (result.status == ApiResult2.Status.ERROR) {
            analytics.postChannelEvent(MqttChannelType.API_FAIL)
        }
    }

    suspend fun fetchRecallSync(userId: String, vin: String) = suspendCancellableCoroutine<ApiResult2<RecallList>> { cancellableContinuation ->
        vehicleSource.fetchRecallList(userId, vin) { result -> cancellableContinuation.resume(result) }
    }

    suspend fun fetchMelleDorStatus(userId: String, vin: String, key: String): ApiResult<MelleDorStatusResponse> = withContext(dispatcher) {
        api.fetchMelleDorStatus(userId, vin, key)
    }

    fun getVehicles(): List<Vehicle> = vehicleDao.getAllVehiclesSync()

    fun getVehicleDiscovery(): LiveData<VehicleDiscovery> = discoveryVehiclesDao.getVehicleDiscovery()

    fun enqueueTrip(event: MqttChannelEvent) {
        GlobalScope.launch(dispatcher) {
            syncMelleDorForTrip(event)
        }
    }
}
