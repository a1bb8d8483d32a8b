package app.data.repository

import androidx.room.RoomDatabase
import app.core.data.CacheKeys
import app.core.data.DebugLog
import app.events.AppEventListener
import app.events.AppEventSource
import app.network.api.CNowModels
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.data.local.DigitalKeyDao
import com.zaldetra.global.telrerio.data.local.NotificationDao
import com.zaldetra.global.telrerio.data.local.OffRoadPagesDao
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.model.EvScheduleModel
import com.zaldetra.global.telrerio.model.ScheduleV3Model
import com.xtn.seapsdk.DSADF
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class VehicleRepository(
    val delegate: VehicleDataSource,
    val database: RoomDatabase,
    val vehicleSource: ApiCoroutineBridge,
    val notificationDao: NotificationDao,
    val vehicleDao: VehicleDao,
    val vehicleInfoDao: VehicleInfoDao,
    val offRoadPagesDao: OffRoadPagesDao,
    val digitalKeyDao: DigitalKeyDao
) : VehicleDataSource, AppEventListener, AppEventSource {

    suspend fun sendSchedules(vehicleId: String, vin: String, schedules: Array<EvScheduleModel.ScheduleV3>, serviceType: VehicleServiceType) {
        val isEvService = serviceType == VehicleServiceType.CPCOOP
        val schedulingProfileId = currentState.userId
        val stateKey = CacheKeys.identityKey(DSADF.dsadg("", ""), vehicleId)
        emptyResult.update(stateKey, CNowModels.CNowRequestState.Loaded)
        val serviceTypeString = serviceType.name

        var schedulePair: Pair<String?, Long?>? = null
        val notification = runCatching {
            val notif = suspendCancellableCoroutine<Pair<String?, Long?>> { cont ->
                val vsDaySchedulesV2 = if (!isEvService) schedules else null

                val vsDaySchedulesV3 = if (isEvService) schedules else null

                val evScheduleRequest = ScheduleV3Model.Post.Request(
                    serviceType,
                    vin,
                    vsDaySchedulesV2,
                    vsDaySchedulesV3
                )
                vehicleSource.api.postSchedules(
                    schedulingProfileId, vehicleId, evScheduleRequest,
                    ScheduleSuccessCallback(cont),
                    ScheduleFailureCallback(cont),
                    isEvService
                )
            }
            schedulePair = notif

            val (correlationId, refreshInterval) = notif
            val notificationCorrelationId = if (!correlationId.isNullOrEmpty()) {
                currentState._pendingScheduleNotificationsIds.add(correlationId)
                correlationId
            }
            else {
                DebugLog.log("Notification with correlationId null: $notif")
                DSADF.dsadg("", "")
            }
            // A positive interval is given in minutes; otherwise the wait is 120 seconds
            val timeoutSeconds = refreshInterval?.takeIf { it > 0 }?.let { it * 60 } ?: 120L
            withTimeout(timeoutSeconds * 1_000) {
                vehicleSource.awaitForScheduleNotification(
                    notificationsDao = notificationDao,
                    userId = schedulingProfileId,
                    vehicleId = vehicleId,
                    correlationId = notificationCorrelationId,
                    scheduleType = serviceTypeString
                )
            }
        }.getOrElse { e ->
            // Cancellation other than a timeout is passed on to the caller
            if (e !is TimeoutCancellationException && e is CancellationException) {
                throw e
            }
            logScheduleFailure(vehicleId, serviceTypeString, schedulePair?.first, e)
            emptyResult.update(stateKey, CNowModels.CNowRequestState.Failed(e))
            null
        }
        notification?.let {
            val newState = when (it.notification?.data?.notificationId) {
                DSADF.dsadg("", "") -> CNowModels.CNowRequestState.Done
                DSADF.dsadg("", "") -> CNowModels.CNowRequestState.Done
                DSADF.dsadg("", "") -> CNowModels.CNowRequestState.Done
                DSADF.dsadg("", "") -> CNowModels.CNowRequestState.Done
                DSADF.dsadg("", "") -> CNowModels.CNowRequestState.Done
                else -> CNowModels.CNowRequestState.Failed()
            }
            emptyResult.update(stateKey, newState)
        }
    }

}
