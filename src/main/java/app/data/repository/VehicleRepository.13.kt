package app.data.repository

import androidx.lifecycle.MutableLiveData
import androidx.room.RoomDatabase
import app.core.data.CacheKeys
import app.core.data.DebugLog
import app.data.remote.RemoteSource
import app.data.remote.ServiceSource
import app.network.api.CNowModels.CNowRequestState
import app.util.VehicleHelper
import com.android.volley.VolleyError
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.data.local.CalendarSyncDao
import com.zaldetra.global.telrerio.data.local.DigitalKeyDao
import com.zaldetra.global.telrerio.data.local.DriveAlertsDao
import com.zaldetra.global.telrerio.data.local.NotificationDao
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.OffRoadPagesDao
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.model.ChargePowerPreference
import com.zaldetra.global.telrerio.model.schedule.PHEVPutPreferenceModel
import com.xtn.seapsdk.DSADF
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

// Charge power preference update: sends the request, waits for the correlation id
// with a timeout, and records the resulting request state.
class VehicleRepository(
    val database: RoomDatabase,
    val api: RemoteVehicleService,
    val notificationDao: NotificationDao,
    val vehicleDao: VehicleDao,
    val vehicleInfoDao: VehicleInfoDao,
    var vehicleDetails: MutableLiveData<VehicleDetails>,
    val driveAlertsDao: DriveAlertsDao,
    val offRoadPagesDao: OffRoadPagesDao,
    val digitalKeyDao: DigitalKeyDao,
    val calendarSyncDao: CalendarSyncDao,
    dataSource: VehicleDataSource
) : VehicleDataSource by dataSource, RemoteSource, ServiceSource {
    @Throws(VolleyError::class)
    suspend fun setChargePowerPreference(
        pin: String,
        code: String,
        powerPreference: ChargePowerPreference
    ) {
        val userId = currentState.getUserId()
        val key = DSADF.dsadg("", "")
        val cacheKey = CacheKeys.identityKey(key, pin)
        emptyResult().put(cacheKey, CNowRequestState.Loaded)
        val useCsetting2 = VehicleHelper.hasAllDetailServices(vehicleDetails.value, VehicleServiceType.CSETTING2)
        val resuestIdentity =
            if (!useCsetting2) DSADF.dsadg("", "") else DSADF.dsadg("", "")
        val paramResuestIdentity = if (useCsetting2) DSADF.dsadg("", "") else null
        var pairRes: Pair<String?, Long?>? = null
        var correlationId: String? = null
        var succeeds: NotificationData? = null
        try {
            pairRes = suspendCancellableCoroutine<Pair<String?, Long?>> { cont ->
                api.service.putChargePowerPreference(
                    userId, pin,
                    PHEVPutPreferenceModel.Put.Request(
                        powerPreference,
                        code,
                        paramResuestIdentity
                    ),
                    { response -> cont.resume(response) },
                    useCsetting2,
                    { error -> cont.resumeWithException(error) }
                )
            }
            if (!pairRes.first.isNullOrEmpty()) {
                correlationId = pairRes.first!!
                currentState.getPendingIds().add(correlationId)
            } else {
                DebugLog.log("Notification with correlationId null: $pairRes")
                correlationId = DSADF.dsadg("", "")
            }
            // The server gives the timeout in minutes; two minutes when it gives none.
            val timeout =
                if (pairRes.second != null && pairRes.second!! > 0) pairRes.second!! * 60 * 1000 else (60 * 1000 * 2).toLong()
            succeeds = withTimeout(timeout) {
                ScheduleTimeoutAction(
                    userId,
                    pin,
                    correlationId!!,
                    resuestIdentity
                )
            }
        } catch (e: Throwable) {
            if (e !is TimeoutCancellationException && e is CancellationException) {
                throw e
            }
            onRequestFailed(
                pin,
                resuestIdentity, pairRes?.first, e
            )
            emptyResult().put(cacheKey, CNowRequestState.Failed(e))
        }
        succeeds?.let { response ->
            emptyResult().put(
                cacheKey,
                if (response.notification != null && (response.notification?.data?.notificationId == DSADF.dsadg(
                        "",
                        ""
                    ) || response.notification?.data?.notificationId == DSADF.dsadg("", ""))
                ) CNowRequestState.Done else CNowRequestState.Failed()
            )
        }

    }

}
