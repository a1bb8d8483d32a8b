package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.room.RoomDatabase
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.data.local.DigitalKeyDao
import com.zaldetra.global.telrerio.data.local.DriveAlertsDao
import com.zaldetra.global.telrerio.data.local.OffRoadPagesDao
import com.zaldetra.global.telrerio.data.local.RecallDao
import com.zaldetra.global.telrerio.data.local.RemoteOperationOrder
import com.zaldetra.global.telrerio.data.local.RemoteOperationOrderDao
import com.zaldetra.global.telrerio.data.local.ServiceStatusDao
import com.zaldetra.global.telrerio.data.local.ServiceStatusEmeaDao
import com.zaldetra.global.telrerio.data.local.TripReportDao
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.model.AsyncOperationApi
import com.zaldetra.global.telrerio.model.roc2.RemoteCustomConfigurationsResponse
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.zaldetra.global.telrerio.model.tripreport.mapper.toDomain
import app.core.data.DebugLog
import app.events.AppEventListener
import app.events.AppEventSource
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class VehicleRepository private constructor(
    val delegate: VehicleDataSource,
    val database: RoomDatabase,
    val vehicleSource: RemoteVehicleService,
    val vehicleInfoDao: VehicleInfoDao,
    val driveAlertsDao: DriveAlertsDao,
    val recallDao: RecallDao,
    val tripReportDao: TripReportDao,
    val offRoadPagesDao: OffRoadPagesDao,
    val serviceStatusDao: ServiceStatusDao,
    val serviceStatusEmeaDao: ServiceStatusEmeaDao,
    val remoteOperationOrderDao: RemoteOperationOrderDao,
    val digitalKeyDao: DigitalKeyDao,
    val dispatcher: CoroutineDispatcher
) : VehicleDataSource by delegate, AppEventSource, AppEventListener {
    @Throws(VolleyError::class)
    suspend fun sendCommandAndAwait(
        vin: String,
        accessToken: String,
        authToken: String,
        roc2Op: Roc2Op,
        subType: String?,
        params: AsyncOperationApi.Params?
    ) {
        val commandName = roc2Op.command.name
        var pair: Pair<String?, Long?>? = null

        try {
            pair = suspendCancellableCoroutine<Pair<String?, Long?>> { continuation ->
                val request = AsyncOperationApi.Post.Request(roc2Op.command, authToken, params)
                vehicleService().asyncOperations().post(
                    vin,
                    accessToken,
                    request,
                    { response -> continuation.resume(response) },
                    { error -> continuation.resumeWithException(error) }
                )
            }

            val correlationIdVal = if (!pair.first.isNullOrEmpty()) {
                currentState.pendingIds.add(pair.first!!)
                pair.first!!
            } else {
                DebugLog.log("Notification with correlationId null: $pair")
                DSADF.dsadg("", "")
            }

            // The reported time to live is in minutes; without a positive one, wait 120 seconds.
            var timeoutSeconds = 120L
            val ttlMinutes = pair.second
            if (ttlMinutes != null && ttlMinutes > 0L) {
                timeoutSeconds = ttlMinutes * 60
            }
            withTimeout(1000 * timeoutSeconds) {
                awaitCommandNotification(vin, accessToken, correlationIdVal, commandName)
            }
        } catch (e: Throwable) {
            // Plain cancellation is passed on unreported; timeouts and failures are reported first.
            if (e !is TimeoutCancellationException && e is CancellationException) {
                throw e
            }
            reportCommandFailure(accessToken, subType ?: commandName, pair?.first, e)
            throw e
        }
    }

    suspend fun saveRemoteOperationOrder(vin: String, ids: List<Int>) {
        remoteOperationOrderDao.insert(
            RemoteOperationOrder(vin = vin, ids = ids)
        )
    }

    suspend fun getRemoteOperationIds(vin: String): List<Int>? =
        remoteOperationOrderDao.getByVinSync(vin)?.ids

    fun observeRemoteOperationIds(vin: String): LiveData<List<Int>> =
        remoteOperationOrderDao.getByVin(vin).map { it?.ids ?: Roc2Op.allIds() }

    suspend fun fetchCustomConfigurations(vin: String, accessToken: String): ApiResult<RemoteCustomConfigurationsResponse> {
        return executeRequest {
            delegate.getCustomConfigurations(
                vin,
                accessToken
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchVehicleCredential(brand: String, accessToken: String, vin: String): String? {
        return withContext(dispatcher) {
            delegate.getVehicleCredential(brand, accessToken, vin)
        }
    }

    @Throws(VolleyError::class)
    suspend fun syncVehicleData(vin: String, accessToken: String) {
        withContext(dispatcher) {
            refreshVehicleData(vin, accessToken)
        }
    }

    override fun observeTripReport(vin: String): LiveData<TripReportModel.TripReportV2?> =
        tripReportDao.getByVin(vin).map { entity ->
            entity?.tripDetails?.toDomain()
        }

    override suspend fun fetchTripReportSummary(vin: String, subscriptionId: String): ApiResult<TripReportModel.TripReportSummary> {
        return withContext(dispatcher) {
            delegate.fetchTripReportSummary(vin, subscriptionId)
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripReportV2TripsList(
        vin: String,
        subscriptionId: String,
        startTime: Long,
        endTime: Long,
        pageNumber: Int,
        perPage: Int
    ): TripReportModel.TripReportV2TripsList {
        val response = vehicleSource.fetchTripReportTrips(vin, subscriptionId, startTime, endTime, pageNumber, perPage)
        return response.toDomain()
    }

    override suspend fun fetchLatestTripReport(vin: String): TripReportModel.TripReportV2? {
        return tripReportDao.getByVinSync(vin)?.tripDetails?.toDomain()
    }
}
