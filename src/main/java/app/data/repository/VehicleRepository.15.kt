package app.data.repository

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.room.RoomDatabase
import app.core.config.AppConfig
import app.core.data.CacheKeys
import app.core.data.DebugLog
import app.core.data.Resource
import app.network.api.CNowModels.CNowRequestState
import app.nav.alertdialog.events.AppEventListener
import app.nav.alertdialog.events.AppEventSource
import app.util.VehicleHelper
import app.util.addSourceSafely
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.AssistDao
import com.zaldetra.global.telrerio.data.local.BatteryEntity
import com.zaldetra.global.telrerio.data.local.DigitalKeyDao
import com.zaldetra.global.telrerio.data.local.DriveAlertsDao
import com.zaldetra.global.telrerio.data.local.NotificationDao
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.OffRoadPagesDao
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.data.local.VehicleInfoReport
import com.zaldetra.global.telrerio.model.CNowRequest
import com.zaldetra.global.telrerio.viewmodel.CNowStatus
import com.google.android.gms.tasks.Task
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class VehicleRepository : VehicleDataSource, AppEventListener, AppEventSource {

    val dataSource: VehicleDataSource

    val database: RoomDatabase

    val apiBridge: ApiCoroutineBridge

    val notificationDao: NotificationDao

    val vehicleDao: VehicleDao

    val assistDao: AssistDao

    val vehicleInfoDao: VehicleInfoDao

    val driveAlertsDao: DriveAlertsDao

    val offRoadPagesDao: OffRoadPagesDao

    val digitalKeyDao: DigitalKeyDao

    val config: AppConfig

    lateinit var vehicleDetails: MutableLiveData<VehicleDetails?>

    /**
     * Combines the pending CNow request state and the latest vehicle info report into a
     * CNow status and sends every change of the selected vehicle's status to wear devices.
     */
    fun getCNowStatus(): MediatorLiveData<CNowStatus> {
        val code = vehicleDetails.switchMap { vehicleDetails1: VehicleDetails? ->
            val vehicle = vehicleDetails1?.vehicle ?: return@switchMap null
            emptyResult().get(
                CacheKeys.identityKey(
                    DSADF.dsadg("", ""),
                    vehicle.vin
                )
            )
        }
        val chargeStatus = vehicleDetails.switchMap { vehicleDetails1: VehicleDetails? ->
            val vehicle = vehicleDetails1?.vehicle ?: return@switchMap null
            dp(vehicle.vin)
        }
        val cNowStatus = MediatorLiveData<CNowStatus>()
        cNowStatus.addSource(vehicleDetails) { vehicleDetails1: VehicleDetails? ->
            if (VehicleHelper.hasCnowService(vehicleDetails1)) {
                cNowStatus.addSourceSafely(
                    code
                ) { res: Resource ->
                    if (res.state is CNowRequestState.Loaded) {
                        cNowStatus.setValue(CNowStatus.CHARGE_PENDING)
                        cNowStatus.removeSource(chargeStatus)
                    } else {
                        cNowStatus.addSourceSafely(chargeStatus) { rawChargeStatus: List<VehicleInfoReport> ->
                            val vehicleInfoReport = rawChargeStatus.firstOrNull()
                            val battery: BatteryEntity? = vehicleInfoReport?.phevInfo?.battery
                            var cNowStatusResult = CNowStatus.DISABLED
                            if (battery != null && battery.chargingStatus != DSADF.dsadg("", "")) {
                                if (battery.plugInStatus != true) cNowStatusResult =
                                    CNowStatus.UNPLUGGED else if (battery.chargingStatus == DSADF.dsadg("", "")) cNowStatusResult =
                                    CNowStatus.CHARGING else if (battery.chargingStatus == DSADF.dsadg("", "")) {
                                    val stateOfCharge = battery.stateOfCharge
                                    cNowStatusResult =
                                        if (stateOfCharge != null && stateOfCharge < 100) CNowStatus.CHARGE_NOW else CNowStatus.DISABLED
                                } else cNowStatusResult = CNowStatus.DISABLED
                            } else cNowStatusResult = CNowStatus.DISABLED
                            cNowStatus.setValue(cNowStatusResult)
                        }
                    }
                }
            } else {
                cNowStatus.removeSource(code)
                cNowStatus.setValue(CNowStatus.DISABLED)
            }
            val dataMapRequest: PutDataRequest = PutDataRequest.create(DSADF.dsadg("", ""))
            val gson = Gson()
            val tmp: String? = cNowStatus.getValue()?.name
            val jsonValue = gson.toJson(tmp)
            dataMapRequest.setData(jsonValue.toByteArray(Charsets.UTF_8))
            dataMapRequest.setUrgent()
            val putDataTask: Task<DataItem> = Wearable.getDataClient(FcaApplication.getAppContext())
                .putDataItem(dataMapRequest)
            putDataTask.addOnSuccessListener { dataItem ->
                DebugLog.log(
                    "WEAR: " + dataItem.uri
                )
            }
        }
        return cNowStatus
    }

    /**
     * Request for CNow.
     *
     * @param vehicleVin    VIN
     * @param requestAction requested CNow action.
     * @param testFlow      selects the test variant of the request.
     */
    suspend fun requestAndAwaitNotification(
        vehicleVin: String,
        requestAction: String,
        testFlow: Boolean = false
    ) {
        val userId = getCurrentState().userId
        val ck = CacheKeys.identityKey(DSADF.dsadg("", ""), vehicleVin)
        emptyResult().put(ck, CNowRequestState.Loaded)
        val requestType = if (testFlow) DSADF.dsadg("", "") else DSADF.dsadg("", "")

        // We use correlationId to identify this particular CNow request.
        var response: Pair<String?, Long?>? = null
        var result: NotificationData? = null
        try {
            val cNowResponse = suspendCancellableCoroutine { continuation: CancellableContinuation<Pair<String?, Long?>> ->
                getVehicleSource().api.requestCNow(
                    userId,
                    vehicleVin,
                    CNowRequest(requestAction, requestType),
                    { responseStringResource: Pair<String?, Long?> ->
                        continuation.resume(
                            responseStringResource
                        )
                    },
                    { error: Throwable ->
                        continuation.resumeWithException(
                            error
                        )
                    }, testFlow
                )
            }
            response = cNowResponse
            val (first, second) = cNowResponse

            val eventName: String
            if (first != null && !first.isEmpty()) {
                eventName = first
                currentStateOf(this).correlationIdsPending.add(eventName)
            } else {
                DebugLog.log("Notification with correlationId null: $cNowResponse")
                eventName = DSADF.dsadg("", "")
            }
            // Timeout in seconds; the response gives it in minutes.
            var timeout = 120L
            if (second != null && second > 0L) {
                timeout = second * 60
            }
            // Suspend until we have notification (success or failure). This call itself can fail (timeout).
            result =
                withTimeout(1000 * timeout) {
                    CNowPolling(userId, vehicleVin, eventName, requestType)
                }
        } catch (ex: Throwable) {
            if (ex !is TimeoutCancellationException && ex is CancellationException) {
                throw ex
            }
            logRequestFailure(this, vehicleVin, requestType, response?.first, ex)
            emptyResultOf(this).put(ck, CNowRequestState.Failed(ex))
        }
        // Process the received notification data.
        if (result != null) {
            emptyResult().put(
                ck,
                if (result.notification?.data?.notificationId == DSADF.dsadg("", "")) CNowRequestState.Done else CNowRequestState.Failed()
            )
        }
    }

    // Send Notification to Wear Devices as DataItem
    fun sendNotificationToWear(notificationData: NotificationData): NotificationData {
        val jsonNotiticationData = Gson()
            .toJson(notificationData)
        val jsonValue: ByteArray = jsonNotiticationData.toByteArray(Charsets.UTF_8)
        // Create path of DataItem path
        val userId = notificationData.notification?.data?.userId
        val path =
            "/channels/" + userId + "/" + notificationData.vin + "/notifications/updates/" + notificationData.eventName
        val capabilityInfoTask = Wearable.getCapabilityClient(FcaApplication.getAppContext())
            .getCapability(
                DSADF.dsadg("", ""),
                CapabilityClient.FILTER_REACHABLE
            )
        capabilityInfoTask.addOnSuccessListener { capabilityInfo: CapabilityInfo ->
            sendToCapableNode(
                path,
                jsonValue,
                capabilityInfo
            )
        }
        val dataMapRequest: PutDataRequest = PutDataRequest.create(path)
        dataMapRequest.setData(jsonValue)
        dataMapRequest.setUrgent()
        val putDataTask: Task<DataItem?> = Wearable.getDataClient(FcaApplication.getAppContext())
            .putDataItem(dataMapRequest)
        putDataTask.addOnSuccessListener { dataItem: DataItem? ->
            DebugLog.log(
                "WEAR: sendNotificationToWear " + dataItem!!.uri.toString()
            )
        }
        return notificationData
    }
}
