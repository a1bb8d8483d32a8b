package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.room.RoomDatabase
import app.core.data.CacheKeys
import app.core.data.DebugLog
import app.events.AppEventListener
import app.events.AppEventSource
import app.mqtt.MqttChannelEvent
import app.network.api.CNowModels
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.data.local.AccountInfoDao
import com.zaldetra.global.telrerio.data.local.EvRoutingDao
import com.zaldetra.global.telrerio.data.local.HealthReportDao
import com.zaldetra.global.telrerio.data.local.PreferredDealerEntity
import com.zaldetra.global.telrerio.data.local.TripReportDao
import com.zaldetra.global.telrerio.data.local.TripReportEntity
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingBean
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingRequest
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingResponse
import com.zaldetra.global.telrerio.model.kiri.KiriBevData
import com.zaldetra.global.telrerio.model.kiri.KiriBevDataBean
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

// Vehicle repository: trip report sync, KIRI BEV data and EV routing storage.
// Members used here but declared elsewhere:
// fun emptyResult(): ApiCache<CNowModels.CNowRequestState>
// fun getCurrentState(): UserSession
// suspend fun <T> executeRequest(block: suspend () -> T): ApiResult<T>
class VehicleRepository(
        database: RoomDatabase,
        vehicleDao: VehicleInfoDao,
        accountDao: AccountInfoDao,
        reportDao: HealthReportDao,
        tripReportDao: TripReportDao,
        evRoutingDao: EvRoutingDao,
        apiBridge: ApiCoroutineBridge,
        dispatcher: CoroutineDispatcher
) : VehicleDataSource, AppEventListener, AppEventSource {

    private val database: RoomDatabase = database
    private val healthReportDao: HealthReportDao = reportDao
    private val gson: Gson = Gson()
    private val vehicleInfoDao: VehicleInfoDao = vehicleDao
    private val accountInfoDao: AccountInfoDao = accountDao
    private val tripReportDao: TripReportDao = tripReportDao
    private val evRoutingDao: EvRoutingDao = evRoutingDao
    private val api: ApiCoroutineBridge = apiBridge
    private val dispatcher: CoroutineDispatcher = dispatcher
    private var vehicleDetails: MutableLiveData<VehicleDetails> = MutableLiveData()
    private val preferredDealerTransform: (PreferredDealerEntity?) -> GetMyDealerResponse? = { input ->
        input?.dealer
    }

    private suspend fun syncTripReport(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        val eventTime = event.timestamp
        val storedTime = tripReportDao.getByVinSync(vin)?.timestamp ?: 0L
        if (storedTime < eventTime) {
            fetchAndStoreTripReport(vin, eventTime)
        }
    }

    suspend fun fetchAndStoreTripReport(vin: String, eventTime: Long) {
        val cacheKey = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
        emptyResult().setState(cacheKey, CNowModels.CNowRequestState.Loaded)
        try {
            val userId = getCurrentState().userId
            val report = api.fetchTripReport(userId, vin)
            tripReportDao.insertOrUpdate(TripReportEntity(vin, eventTime, report))
            emptyResult().setState(cacheKey, CNowModels.CNowRequestState.Done)
        } catch (error: VolleyError) {
            tripReportDao.deleteByVin(vin)
            emptyResult().setState(cacheKey, CNowModels.CNowRequestState.Failed(error))
        }
    }

    @Throws(VolleyError::class)
    override suspend fun requestTripReport(vin: String, language: String, settings: TripReportModel.TripReportV2Settings): ApiResult<Any> =
        executeRequest<Any>(RequestTripReport(this, vin, language, settings))

    fun kiriBevDataLive(): LiveData<KiriBevData?> {
        val mapper: (String?) -> KiriBevData? = { input: String? ->
            input?.let {
                gson.fromJson(input, KiriBevDataBean::class.java)?.kiriBevData
            }
        }
        return accountInfoDao.getValue(DSADF.dsadg("", "")).map(mapper)
    }

    suspend fun loadKiriBevData(): KiriBevDataBean? {
        val raw = accountInfoDao.getValueSync(DSADF.dsadg("", ""))
        if (raw != null) {
            return gson.fromJson(raw, KiriBevDataBean::class.java)
        }
        return null
    }

    private suspend fun syncKiriBevData(event: MqttChannelEvent) {
        val eventTime = event.timestamp
        val cacheKey = CacheKeys.identityKey(DSADF.dsadg("", ""))
        emptyResult().setState(cacheKey, CNowModels.CNowRequestState.Loaded)
        try {
            val raw = accountInfoDao.getValueSync(DSADF.dsadg("", ""))
            val stored = raw?.let { gson.fromJson(it, KiriBevDataBean::class.java) }
            val storedTime = stored?.timestamp ?: 0L
            if (storedTime < eventTime) {
                val userId = getCurrentState().userId
                val vin = vehicleDetails.value?.vehicle?.vin ?: DSADF.dsadg("", "")
                val data = api.fetchKiriBevData(userId, vin)
                DebugLog.log("KIRI data: $data")
                accountInfoDao.setValue(
                        DSADF.dsadg("", ""),
                        gson.toJson(KiriBevDataBean(eventTime, data))
                )
            }
            emptyResult().setState(cacheKey, CNowModels.CNowRequestState.Done)
        } catch (error: VolleyError) {
            accountInfoDao.delete(DSADF.dsadg("", ""))
            emptyResult().setState(cacheKey, CNowModels.CNowRequestState.Failed(error))
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchEvRouting(vin: String, language: String, request: EvRoutingRequest): EvRoutingResponse? =
        withContext(dispatcher, SendEvRoutingRequest(this, vin, language, request))

    suspend fun saveEvRouting(vin: String, routing: EvRoutingBean) {
        withContext(dispatcher, SaveEvRouting(this, vin, routing))
    }

    suspend fun loadEvRouting(vin: String): EvRoutingBean? =
        withContext(dispatcher, LoadEvRouting(this, vin))

    suspend fun deleteEvRouting(vin: String) {
        withContext(dispatcher, DeleteEvRouting(this, vin))
    }

    fun evRoutingLive(vin: String): LiveData<EvRoutingBean?> {
        return evRoutingDao.getByVin(vin).map { it?.evRoute }
    }

}
