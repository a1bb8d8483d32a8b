/*
 * Records an incoming notification, settles any operation waiting on its correlation id, and
 * forwards it to reachable wearables. The function reads and writes shared session state through
 * currentStateOf: the pending-id list, the operation timers and the fetching flag. The steps run
 * in a fixed order. The record is stored before the event name is resolved. Timers are cancelled
 * only after a one-second pause. The wear message text is set before the model is serialized to
 * JSON, which is sent as a direct message to reachable nodes and as an urgent data item.
 */
package app.data.repository

import app.core.data.AnalyticsTracker
import app.core.data.DebugLog
import app.core.data.getOperationMessage
import app.network.api.UserSession
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.delay

// Session the repository currently works for
internal fun currentStateOf(repository: VehicleRepository): UserSession =
    repository.currentVehicleState.value ?: FcaApplication.settings

/**
 * Returns the Task from putDataItem on success; if any wear step throws, the exception is logged
 * and the catch block's value is returned instead.
 */
suspend fun VehicleRepository.applyNotificationUpdate(notificationData: NotificationData): Any {
    var notificationModel: NotificationData = notificationData
    val existingRecord =
        notificationModel.correlationId?.let { notificationDao.getByCorrelationIdAndVinSync(it, notificationModel.vin) }
    // Every update is marked read. When a stored record shares the same correlation id and VIN,
    // its id is copied so insertOrUpdate overwrites it instead of adding a duplicate.
    notificationModel.read = true
    if (existingRecord != null) {
        notificationModel.id = existingRecord.id
    }
    // Checked before storing. For example, pending ids ["a", "b"] with correlationId "b" gives
    // true. A null correlationId gives true only if the list itself holds null.
    val correlationIdExist =
        if (!currentStateOf(this).getPendingIds().isEmpty() && currentStateOf(this).getPendingIds()
                .contains(notificationModel.correlationId)
        ) true else false
    notificationDao.insertOrUpdate(notificationModel)
    notificationModel.eventName = resolveRoprecondEvent(notificationModel.eventName)
    // Pauses the coroutine for 1000 ms before the timers for this event are cancelled.
    delay(1000)
    if (correlationIdExist) {
        DebugLog.log("Kill CountDown : eventName : ${notificationModel.eventName}")
        currentStateOf(this).cancelOperationTimers(
            notificationModel.eventName,
            notificationModel.correlationId
        )
        // Removing the id means a later duplicate of the same notification neither cancels timers
        // again nor triggers the direct wear messages.
        currentStateOf(this).getPendingIds().remove(notificationModel.correlationId)
    }
    currentStateOf(this).isFetching = true


    // processNotification runs only when the notification id matches none of the seven compared
    // values.
    if (notificationModel.notification?.data?.notificationId != DSADF.dsadg("", "") && notificationModel.notification?.data?.notificationId != DSADF.dsadg("", "") &&notificationModel.notification?.data?.notificationId != DSADF.dsadg("", "")&& notificationModel.notification?.data?.notificationId != DSADF.dsadg("", "") && notificationModel.notification?.data?.notificationId != DSADF.dsadg("", "") && notificationModel.notification?.data?.notificationId != DSADF.dsadg("", "") && notificationModel.notification?.data?.notificationId != DSADF.dsadg("", "")) {
        processNotification(notificationModel)
    }

    // Digital Key notifications refresh the vehicle state
    notificationModel.apply {
        if (notificationModel.notification?.data?.notificationId == DSADF.dsadg("", "") || notificationModel.notification?.data?.notificationId == DSADF.dsadg("", "") || notificationModel.notification?.data?.notificationId == DSADF.dsadg("", "")
            || notificationModel.notification?.data?.notificationId == DSADF.dsadg("", "") || notificationModel.notification?.data?.notificationId == DSADF.dsadg("", "") || notificationModel.notification?.data?.notificationId == DSADF.dsadg("", "")
            || notificationModel.notification?.data?.notificationId == DSADF.dsadg("", "")
        ) {
            DebugLog.log("received Notification ${notificationModel.notification?.data?.notificationId}, update Digital Key Vehicle State")

            if (notificationModel.notification?.data?.notificationId == DSADF.dsadg("", "")) {
                AnalyticsTracker.logDigitalKeyNotification(DSADF.dsadg("", ""))
            }
            // Uses the notification's VIN, or the current vehicle's VIN when the notification
            // carries none.
            fetchDigitalKeyVehicleState(
                currentStateOf(this@applyNotificationUpdate).getUserId(),
                notificationModel.vin ?: currentStateOf(this@applyNotificationUpdate).getVehicle().vin
            )
        }
    }

    if (notificationModel.notification?.data?.notificationId == DSADF.dsadg("", "")) {
        AnalyticsTracker.logDigitalKeyNotification(DSADF.dsadg("", ""))
    }else if (notificationModel.notification?.data?.notificationId == DSADF.dsadg("", "")) {
        AnalyticsTracker.logDigitalKeyNotification(DSADF.dsadg("", ""))
    }

    // The wear message text is built from the status, or from the response when the status is
    // null.
    val operation = notificationModel.notification?.data?.status ?: notificationModel.notification?.data?.response
    notificationModel.notification?.data?.wearNotifMessage = getOperationMessage(notificationModel.eventName, operation)

    return try {
        // The whole model is serialized, including the resolved event name and the wear message
        // set above.
        val notificationUpdateResponse = Gson().toJson(notificationModel).toByteArray(Charsets.UTF_8)
        if (notificationModel.correlationId != null && correlationIdExist) {
            // Tasks.await blocks the calling thread until the capability lookup finishes, so this
            // path must not run on the main thread.
            val nodeList = Tasks.await(
                Wearable.getCapabilityClient(FcaApplication.getInstance()).getCapability(
                    DSADF.dsadg("", ""), CapabilityClient.FILTER_REACHABLE
                )
            ).nodes
            for (node in nodeList) {
                Tasks.await(
                    Wearable.getMessageClient(FcaApplication.getInstance()).sendMessage(
                        node.id,
                        "channels/${notificationModel.notification?.data?.userId}/${notificationModel.vin ?: DSADF.dsadg("", "")}/notifications/updates",
                        notificationUpdateResponse
                    )
                )
            }
        }
        // Because the event name is part of the path, each event has its own data item, and a
        // newer update for the same event replaces the previous one.
        val dataRequest =
            PutDataRequest.create("/channels/${notificationModel.notification?.data?.userId}/${notificationModel.vin ?: DSADF.dsadg("", "")}/notifications/updates/${notificationModel.eventName}").apply {
                data = notificationUpdateResponse
                setUrgent()
            }
        Wearable.getDataClient(FcaApplication.getInstance()).putDataItem(dataRequest)
            .addOnSuccessListener { DebugLog.log("WEAR: ${it.uri}") }
    } catch (e: Exception) {
        DebugLog.logError(e)
    }
}
