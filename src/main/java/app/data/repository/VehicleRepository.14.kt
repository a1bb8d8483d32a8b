package app.data.repository

import androidx.room.RoomDatabase
import com.zaldetra.global.telrerio.data.local.DigitalKeyDao
import com.zaldetra.global.telrerio.data.local.NotificationDao
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.OffRoadPagesDao
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.model.EvScheduleModel
import com.zaldetra.global.telrerio.model.ScheduleV1Model
import com.zaldetra.global.telrerio.model.ScheduleV2Model
import com.xtn.seapsdk.DSADF
import app.core.data.CacheKeys
import app.core.data.DebugLog
import app.events.AppEventListener
import app.events.AppEventSource
import app.network.api.CNowModels
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class VehicleRepository(
    dataSource: VehicleDataSource,
    private val database: RoomDatabase,
    private val client: ApiClient,
    private val notificationDao: NotificationDao,
    private val vehicleDao: VehicleDao,
    private val vehicleInfoDao: VehicleInfoDao,
    private val offRoadPagesDao: OffRoadPagesDao,
    private val digitalKeyDao: DigitalKeyDao
) : VehicleDataSource by dataSource, AppEventListener, AppEventSource {

    /**
     * Posts the V2 schedules, then waits for the confirming notification.
     * The outcome is published under the request state key.
     */
    suspend fun syncScheduleV2(vin: String, correlationId: String, schedules: Array<EvScheduleModel.ScheduleV2>) {
        val userId = session().userId()
        val stateKey = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
        requestStates().post(stateKey, CNowModels.CNowRequestState.Loaded)
        val requestTag = DSADF.dsadg("", "")

        var response: Pair<String?, Long?>? = null
        var notificationData: NotificationData? = null
        try {
            val request = ScheduleV2Model.Post.Request(correlationId, schedules)
            response = suspendCancellableCoroutine { c ->
                apiClient().vehicleApi().postScheduleV2(userId, vin, request, { c.resume(it) }) { c.resume(null) }
            }
            var notificationCorrelationId = response!!.first
            if (notificationCorrelationId.isNullOrEmpty()) {
                DebugLog.log("Notification with correlationId null: $response")
                notificationCorrelationId = DSADF.dsadg("", "")
            } else {
                sessionOf(this).pendingCorrelationIds().add(notificationCorrelationId)
            }
            // The response gives the wait in minutes; 120 seconds when missing or not positive.
            val timeoutSeconds = response.second?.takeIf { it > 0 }?.let { it * 60 } ?: 120
            notificationData = withTimeout(1_000 * timeoutSeconds) {
                awaitScheduleNotification(userId, vin, notificationCorrelationId, requestTag)
            }
        } catch (e: Throwable) {
            // A timeout is reported as a failure; any other cancellation propagates.
            if (e !is TimeoutCancellationException && e is CancellationException) {
                throw e
            }
            val requestId = response?.first
            reportScheduleFailure(this, vin, requestTag, requestId, e)
            requestStatesOf(this).post(stateKey, CNowModels.CNowRequestState.Failed(e))
        }
        if (notificationData != null) {
            if (notificationData.notification?.data?.notificationId != DSADF.dsadg("", "") &&
                notificationData.notification?.data?.notificationId != DSADF.dsadg("", "")) {
                requestStates().post(stateKey, CNowModels.CNowRequestState.Failed())
            } else {
                requestStates().post(stateKey, CNowModels.CNowRequestState.Done)
            }
        }
    }

    /**
     * Posts the V1 schedules, then waits for the confirming notification.
     * The outcome is published under the request state key.
     */
    suspend fun syncScheduleV1(vin: String, correlationId: String, schedules: Array<EvScheduleModel.ScheduleV1>) {
        val userId = session().userId()
        val stateKey = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
        requestStates().post(stateKey, CNowModels.CNowRequestState.Loaded)
        val requestTag = DSADF.dsadg("", "")

        var response: Pair<String?, Long?>? = null
        var notificationData: NotificationData? = null
        try {
            val request = ScheduleV1Model.Post.Request(correlationId, schedules)
            response = suspendCancellableCoroutine { c ->
                apiClient().vehicleApi().postScheduleV1(userId, vin, request, { c.resume(it) }) { c.resume(null) }
            }
            var notificationCorrelationId = response!!.first
            if (notificationCorrelationId.isNullOrEmpty()) {
                DebugLog.log("Notification with correlationId null: $response")
                notificationCorrelationId = DSADF.dsadg("", "")
            } else {
                sessionOf(this).pendingCorrelationIds().add(notificationCorrelationId)
            }
            // The response gives the wait in minutes; 120 seconds when missing or not positive.
            val timeoutSeconds = response.second?.takeIf { it > 0 }?.let { it * 60 } ?: 120
            notificationData = withTimeout(1_000 * timeoutSeconds) {
                awaitScheduleNotification(userId, vin, notificationCorrelationId, requestTag)
            }
        } catch (e: Throwable) {
            // A timeout is reported as a failure; any other cancellation propagates.
            if (e !is TimeoutCancellationException && e is CancellationException) {
                throw e
            }
            val requestId = response?.first

            reportScheduleFailure(this, vin, requestTag, requestId, e)
            requestStatesOf(this).post(stateKey, CNowModels.CNowRequestState.Failed(e))
        }
        if (notificationData != null) {
            if (notificationData.notification?.data?.notificationId == DSADF.dsadg("", "")) {
                requestStates().post(stateKey, CNowModels.CNowRequestState.Done)
            } else {
                requestStates().post(stateKey, CNowModels.CNowRequestState.Failed())
            }
        }
    }

}
