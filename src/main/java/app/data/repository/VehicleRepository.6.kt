package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import com.android.volley.VolleyError
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel.MelleDorSuggestions
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel.MelleDorV2
import com.zaldetra.global.telrerio.data.local.CalendarSyncDao
import com.zaldetra.global.telrerio.data.local.DriveAlertsDao
import com.zaldetra.global.telrerio.data.local.MelleDorV2Dao
import com.zaldetra.global.telrerio.data.local.HealthReportDao
import com.zaldetra.global.telrerio.data.local.RemoteStatusV2Dao
import com.zaldetra.global.telrerio.data.local.SubscriptionsDao
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.data.local.VehicleHealthReport
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.model.MelleDorV2Entity
import com.zaldetra.global.telrerio.model.LastTripEco2
import com.zaldetra.global.telrerio.model.VehicleInfoResponse
import com.zaldetra.global.telrerio.model.melledor.MelleDorProfiles
import com.zaldetra.global.telrerio.model.melledor2.mapper.toDomain
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.events.contract.AppEventListener
import app.events.contract.AppEventSource
import app.mqtt.MqttChannelEvent
import app.core.data.CacheKeys
import app.core.data.DebugLog
import app.network.api.CNowModels
import app.util.VehicleHelper
import app.util.observe

class VehicleRepository(
    private val vehicleDataSource: VehicleDataSource,
    private val database: RoomDatabase,
    private val api: RemoteVehicleService,
    private val vehicleDao: VehicleDao,
    private val healthReportDao: HealthReportDao,
    private val vehicleInfoDao: VehicleInfoDao,
    private val driveAlertsDao: DriveAlertsDao,
    private val melleDorV2Dao: MelleDorV2Dao,
    private val remoteStatusV2Dao: RemoteStatusV2Dao,
    private val calendarSyncDao: CalendarSyncDao,
    private val subscriptionsDao: SubscriptionsDao,
    private val dispatcher: CoroutineDispatcher,
) : AppEventListener, AppEventSource, VehicleDataSource {

    /**
     * Fetches the vehicle info and stores it in a database transaction
     */
    suspend fun updateVehicleInfo(token: String, vin: String): ApiResult<VehicleInfoResponse> {
        val identityKey = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
        bg()[identityKey] = CNowModels.CNowRequestState.Loaded
        return try {
            val hasSc3SupportV4 =
                VehicleHelper.hasAllServices(vehicleDao.getVehicleByVinSync(vin), VehicleServiceType.CPCOOP)
            val vehicleInfo = api.getVehicleInfo(token, vin, hasSc3SupportV4)
            DebugLog.log("updateVehicleInfo: SC3 Support v4 needed:$hasSc3SupportV4")
            database.withTransaction { saveVehicleInfo(vin, vehicleInfo) }
            bg()[identityKey] = CNowModels.CNowRequestState.Done
            ApiResult.Success(vehicleInfo)
        } catch (ex: VolleyError) {
            bg()[identityKey] = CNowModels.CNowRequestState.Failed()
            ApiResult.Failure(ex)
        }
    }

    fun observeMelleDorV2(
        token: String,
        vin: String,
        tripId: String,
        page: Int = 0,
        sync: Boolean = false
    ): LiveData<MelleDorV2?> {
        val melleDorV2 = melleDorV2Dao.getV2(vin, tripId)
        melleDorV2.observe { melleDor ->
            if (melleDor == null) {
                refreshMelleDorV2(token, vin, tripId, page, sync)
            }
        }
        return melleDorV2.map { it?.toDomain() }
    }

    fun observeVehicleHealthReport(
        token: String,
        vin: String,
    ): LiveData<VehicleHealthReport?> {
        val healthReport = healthReportDao.getByVin(vin)
        healthReport.observe { report ->
            if (report == null) {
                GlobalScope.launch(dispatcher) {
                    syncVehicleHealthReport(token, vin)
                }
            }
        }
        return healthReport
    }

    override fun getMelleDorV2(
        token: String,
        vin: String,
    ): LiveData<MelleDorV2?> {
        return melleDorV2Dao.getV2(token, vin).map { it?.toDomain() }
    }

    override fun getMelleDorV2ForPeriod(
        token: String,
        vin: String,
        period: String
    ): LiveData<MelleDorV2?> {
        return melleDorV2Dao.getV2(token, vin, period).map { it?.toDomain() }
    }

    /**
     * Loads eco-coaching V2 data: in a coroutine when [sync] is set, otherwise through
     * the service callback, whose result is stored.
     */
    fun refreshMelleDorV2(
        token: String,
        vin: String,
        tripId: String,
        page: Int = 0,
        sync: Boolean = false
    ) {
        if (sync) {
            GlobalScope.launch(dispatcher) {
                fetchMelleDorV2(token, vin, tripId, page, null)
            }
            return
        }
        api.requestMelleDorV2(token, vin, tripId, page) { resource ->
            storeMelleDorV2(
                vin,
                tripId,
                resource.data as MelleDorV2Entity?,
                resource.status == Resource.Status.SUCCESS
            )
        }
    }

    /**
     * Fetches the eco-coaching profiles for a vin
     */
    @Throws(VolleyError::class)
    suspend fun getMelleDorProfiles(
        token: String,
        vin: String
    ): ApiResult<MelleDorProfiles> = withContext(dispatcher) {
        try {
            ApiResult.Success(
                api.getMelleDorProfiles(token, vin),
            )
        } catch (ex: VolleyError) {
            ApiResult.Failure(ex)
        }
    }

    @Throws(VolleyError::class)
    override suspend fun getMelleDorSuggestions(
        token: String,
        vin: String
    ): ApiResult<MelleDorSuggestions> = withContext(dispatcher) {
        try {
            val suggestions = api.getMelleDorSuggestions(token, vin)
            ApiResult.Success(suggestions)
        } catch (ex: VolleyError) {
            ApiResult.Failure(ex)
        }
    }

    suspend fun fetchMelleDorV2(
        token: String,
        vin: String,
        tripId: String,
        page: Int = 0,
        version: String?
    ): ApiResult<MelleDorV2> = withContext(dispatcher) {
        try {
            val res = api.getMelleDorV2(token, vin, tripId, page, version)
            ApiResult.Success(res)
        } catch (ex: VolleyError) {
            ApiResult.Failure(ex)
        }
    }

    suspend fun fetchLastTripEco2(
        token: String,
        vin: String,
        calculationId: String?,
    ): ApiResult<LastTripEco2> = withContext(dispatcher) {
        try {
            val res = api.getLastTripEco2(token, vin, calculationId)
            ApiResult.Success(res)
        } catch (ex: VolleyError) {
            ApiResult.Failure(ex)
        }
    }

    suspend fun fetchLatestTripEco2(
        token: String,
        vin: String,
        nextPage: String?,
    ): ApiResult<LastTripEco2> = withContext(dispatcher) {
        try {
            val res = api.getLatestTripEco2(token, vin, nextPage)
            ApiResult.Success(res)
        } catch (ex: VolleyError) {
            ApiResult.Failure(ex)
        }
    }

    suspend fun fetchMelleDorV2ForTrip(
        token: String,
        vin: String,
        tripId: String,
        page: Int = 0,
        version: String?
    ): ApiResult<MelleDorV2> = withContext(dispatcher) {
        try {
            val res = api.getMelleDorV2ForTrip(token, vin, tripId, page, version)
            ApiResult.Success(res)
        } catch (ex: VolleyError) {
            ApiResult.Failure(ex)
        }
    }

    suspend fun syncMelleDorForTrip(event: MqttChannelEvent) {
        val vin = event.vin ?: return

        val rawMelleDor = melleDorV2Dao.getSyncV2(vin, DSADF.dsadg("", ""))
        val melleDorDate = rawMelleDor?.tripSummary?.startDate ?: 0L
        if (melleDorDate < event.timestamp) {
            val vehicle = vehicleDao.getVehicleByVinSync(vin)
            if (vehicle != null) {
                val isMelleDorRetroEnabled =
                    VehicleHelper.hasAllServices(vehicle, VehicleServiceType.MELLEDOR20)
                val isMelleDorForTripSummaryEnabled =
                    VehicleHelper.hasAllServices(vehicle, VehicleServiceType.ECOCOACHINGR1) ||
                            VehicleHelper.hasAllServices(vehicle, VehicleServiceType.ECODRIVE)

                uploadTrip(
                    vin,
                    event,
                    isMelleDorForTripSummaryEnabled,
                    isMelleDorRetroEnabled
                )
            }
        }
    }
}
