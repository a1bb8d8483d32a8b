package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.RoomDatabase
import app.core.data.CommandUtils
import app.core.data.DebugLog
import app.event.AppEventListener
import app.event.AppEventSource
import app.util.VehicleHelper
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.data.local.Assist
import com.zaldetra.global.telrerio.data.local.AssistDao
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.fragment.DashboardWidgetFragment
import com.zaldetra.global.telrerio.fragment.dashboardmap.DashboardMapFragment
import com.zaldetra.global.telrerio.model.NotificationResponse
import com.zaldetra.global.telrerio.model.RemoteOperationStatusResponse
import com.zaldetra.global.telrerio.model.VehiclesImageResponse
import com.zaldetra.global.telrerio.model.callcenters.SettingsResponse
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class VehicleRepository(
    val delegate: ScheduleTextFormatter,
    val database: RoomDatabase,
    val api: RemoteVehicleService,
    val assistDao: AssistDao,
    val vehicleInfoDao: VehicleInfoDao,
    val dispatcher: CoroutineDispatcher
) : ScheduleTextFormatter, AppEventListener, AppEventSource {

    var vehicleDetails = MutableLiveData<VehicleDetails?>()

    suspend fun updateVehicleSetting(vin: String?, type: String?, forceUpdate: Boolean, save: Boolean = false) {
        if (vin.isNullOrBlank() || type.isNullOrBlank()) return

        withContext(dispatcher) {
            api.updateVehicleSetting(vin, type, forceUpdate, save)
        }
    }

    fun fetchSettings(id: String?, token: String?, forceRefresh: Boolean = false, callback: ((ApiResult2<SettingsResponse?>) -> Unit)? = null) {
        if (forceRefresh) {
            GlobalScope.launch(dispatcher) {
                val result = api.getSettings(token)
                callback?.invoke(result)
            }
        } else {
            api.fetchSettings(id, token) { result ->
                if (result.status == ApiResult2.Status.SUCCESS && result.data?.isNotEmpty() == true) {
                    GlobalScope.launch(dispatcher) {
                        val session = getPrimaryConfig()
                        session?.updatePreferredMessageTypes(
                            formatSchedule(result.data?.get(0)?.preferredMessageTypes)
                        )
                        db().userConfigDao().insert(session)
                    }
                }
                callback?.invoke(result)
            }
        }
    }

    fun requestRemoteOperationStatus(vin: String, operationType: String, correlationId: String, callback: (ApiResult2<RemoteOperationStatusResponse?>) -> Unit) {
        api.fetchRemoteOperationStatus(vin, operationType, correlationId, object : (ApiResult2<RemoteOperationStatusResponse?>) -> Unit {
            override fun invoke(result: ApiResult2<RemoteOperationStatusResponse?>) {
                callback.invoke(result)
            }
        })
    }

    fun handleNotification(data: NotificationData) {
        GlobalScope.launch {
            processNotification(data)
        }
    }

    fun getAllAssists(): LiveData<List<Assist>?> {
        return assistDao.getAll()
    }

    fun getAssistsByVin(vin: String): List<Assist> {
        return assistDao.getByVinSync(vin)
    }

    suspend fun processNotification(data: NotificationData) {
        data.notification?.data?.userId = getPrimaryConfig().userId

        enableRemoteButtons(data)

        val vehicle = data.vin?.let { getVehicleByVin(it) }

        if (vehicle != null) {
            if (data.eventName == DSADF.dsadg("", "") && VehicleHelper.hasService(vehicle, VehicleServiceType.ROPRECOND)) {
                DebugLog.log(DSADF.dsadg("", ""))
                data.eventName = DSADF.dsadg("", "")

                // Known notification ids are remapped, any other id is kept
                data.notification?.data?.let {
                    it.notificationId = when (data.notification?.data?.notificationId) {
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        else -> data.notification?.data?.notificationId
                    }
                }
            } else if (data.eventName == DSADF.dsadg("", "") && VehicleHelper.hasService(vehicle, VehicleServiceType.ROPRECOND_OFF)) {
                DebugLog.log(DSADF.dsadg("", ""))
                data.eventName = DSADF.dsadg("", "")

                data.notification?.data?.let {
                    it.notificationId = when (data.notification?.data?.notificationId) {
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        else -> data.notification?.data?.notificationId
                    }
                }
            }
        }

        if (data.eventName == DSADF.dsadg("", "") || data.eventName == DSADF.dsadg("", "")) {
            DashboardMapFragment.setLoaded(false)
        }

        if (CommandUtils.isNoOrStop(data.eventName)) {
            DashboardWidgetFragment.setLoaded(false)
        }

        if (data.eventName == DSADF.dsadg("", "")) {
            postReady(true)
        }

        if (data.eventName.isNullOrEmpty()) {
            DebugLog.log("Notification with eventName null: $data")
            data.eventName = DSADF.dsadg("", "")
        }

        if (data.correlationId.isNullOrEmpty()) {
            DebugLog.log("Notification with correlationId null: $data")
            data.correlationId = DSADF.dsadg("", "")
        }

        withContext(dispatcher) {
            storeNotification(data)
        }
    }

    fun resolveRoprecondEvent(eventName: String?): String? {
        val details = vehicleDetails.value ?: return eventName

        return when {
            eventName == DSADF.dsadg("", "") &&
                    !VehicleHelper.detailsHaveService(details, VehicleServiceType.REON) &&
                    VehicleHelper.detailsHaveService(details, VehicleServiceType.ROPRECOND) -> {
                DebugLog.log(DSADF.dsadg("", ""))
                DSADF.dsadg("", "")
            }
            eventName == DSADF.dsadg("", "") &&
                    !VehicleHelper.detailsHaveService(details, VehicleServiceType.REOFF) &&
                    VehicleHelper.detailsHaveService(details, VehicleServiceType.ROPRECOND_OFF) -> {
                DebugLog.log(DSADF.dsadg("", ""))
                DSADF.dsadg("", "")
            }
            else -> eventName
        }
    }

    suspend fun requestVehiclesImage(vin: String?, isRetry: Boolean, reason: Int, requestId: Long): VehiclesImageResponse? {
        return suspendCancellableCoroutine { continuation ->
            fetchVehicleImage(
                vin,
                isRetry,
                reason,
                requestId,
                object : (ApiResult2<VehiclesImageResponse?>) -> Unit {
                    override fun invoke(result: ApiResult2<VehiclesImageResponse?>) {
                        if (result.status == ApiResult2.Status.SUCCESS) {
                            continuation.resume(result.data, null)
                        } else {
                            continuation.resume(null, null)
                        }
                    }
                }
            )
        }
    }

    suspend fun fetchNotification(pageNum: String): ApiResult<NotificationResponse?> {
        return executeRequest {
            api.fetchNotifications(pageNum)
        }
    }

    suspend fun refreshVehicleData(vin: String, totalConnectedCars: Long? = null, previousHostId: Long? = null) {
        withContext(dispatcher) {
            getVehicleByVin(vin)?.let { vehicle ->
                refreshCars(vehicle, totalConnectedCars, previousHostId)
            }
        }
    }
}
