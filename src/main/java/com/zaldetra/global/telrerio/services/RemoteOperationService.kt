/*
 * Runs on the worker thread of an IntentService and turns each incoming Intent into one of two
 * jobs: sending a remote vehicle command, or rewriting drive-alert schedule times and uploading
 * them. A command is first mirrored as raw text to reachable Wearable nodes. It is then wrapped in
 * a TimeoutRequest around executeRemoteOperation, and its response listener may look up the
 * operation status before calling dispatchNotification. dispatchNotification posts a
 * RemoteOperationErrorEvent when subscribed, passes notification data to the repository and pushes
 * the same JSON to wearables. Settings from FcaApplication are shared across these steps,
 * including pending correlation ids, the PIN token and operation timers.
 */
package com.zaldetra.global.telrerio.services

import android.app.IntentService
import android.content.Intent
import app.core.data.CommandUtils
import app.core.data.DebugLog
import app.core.data.buildNotificationDataDefault
import app.core.data.generateRandomHexId
import app.data.repository.ApiResult2
import app.request.NotificationChannels
import app.request.TimeoutRequest
import app.util.formatGmtOffset
import app.util.getLocalizedString
import app.util.removeWhitespace
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.fca.myconnect.model.Path
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.zaldetra.global.telrerio.fragment.DashboardWidgetFragment
import com.zaldetra.global.telrerio.model.AlertConfigsResponse
import com.zaldetra.global.telrerio.model.RemoteOperationStatusResponse
import com.zaldetra.global.telrerio.model.event.DriveAlertEvent
import com.zaldetra.global.telrerio.model.event.RemoteOperationErrorEvent
import com.zaldetra.global.telrerio.model.remoteoperations.RemoteOperationEntity
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import org.greenrobot.eventbus.EventBus
import java.util.TimeZone

/**
 * IntentService hands each queued Intent to onHandleIntent one at a time on a background thread,
 * and stops itself once the queue is empty.
 */
class RemoteOperationService : IntentService(DSADF.dsadg("", "")) {

    /**
     * Holds 17 command names; only a command found here gets a status lookup in
     * createResponseListener, and any other command goes straight to dispatchNotification with a
     * fixed status.
     */
    private val commandWhitelist = listOf(
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", "")
    )

    /**
     * A null intent, missing extras or a null value under the outer key does nothing; otherwise
     * the entity key is checked first, so an Intent carrying both payloads is treated as a remote
     * command.
     */
    override fun onHandleIntent(intent: Intent?) {
        intent?.extras?.let {
            if (it[DSADF.dsadg("", "")] != null) {

                if (it.containsKey(DSADF.dsadg("", "")) && intent.extras!![DSADF.dsadg("", "")] != null) {
                    // The hard casts assume the sender put a RemoteOperationEntity and a String
                    // password under these keys; any other type throws here.
                    val entity = intent.extras!![DSADF.dsadg("", "")] as RemoteOperationEntity

                    sendRemoteOperation(
                        intent.extras!![DSADF.dsadg("", "")] as String,
                        entity
                    )
                } else if (intent.extras!!.containsKey(DSADF.dsadg("", "")) && intent.extras!![DSADF.dsadg("", "")] != null) {

                    adjustAlertTimings(
                        intent.extras!![DSADF.dsadg("", "")] as String,
                        intent.extras!![DSADF.dsadg("", "")] as VehicleDriveAlerts
                    )
                }
            }
        }
    }

    /**
     * The default timeout of 120 is passed unchanged to TimeoutRequest; a later status request may
     * use a server-supplied value instead.
     */
    fun sendRemoteOperation(
        password: String,
        remoteOperationEntity: RemoteOperationEntity,
        timeout: Long = 120L
    ) {
        val command = remoteOperationEntity.command
        val userId = FcaApplication.settings.getUserId()
        // The wearable send is asynchronous and not awaited, so the server request below starts
        // whether or not any node is reachable. toByteArray encodes the command as UTF-8.
        Wearable.getCapabilityClient(this)
            .getCapability(DSADF.dsadg("", ""), CapabilityClient.FILTER_REACHABLE)
            .addOnSuccessListener { capabilityInfo ->
                for (transcriptionNodeId in capabilityInfo.nodes) {
                        val sendMessageTask =
                        Wearable.getMessageClient(this).sendMessage(
                                transcriptionNodeId.id,
                                Path.REMOTE.toString(),
                                command.toByteArray()
                            )
                    sendMessageTask.addOnSuccessListener {
                        // Logs the id of each message that was sent, one per reachable node.
                        DebugLog.log("WEAR: message ID $it")
                    }
                }
            }

        // The pending flag is set only for commands that pass matchesEither, and it is cleared
        // again under the same check in the error callback and the response listener.
        if (CommandUtils.matchesEither(remoteOperationEntity.command)) {
            DashboardWidgetFragment.setOperationPending(true)
        }

        // The second argument is the action that performs the call, and the third is a listener
        // built with no correlation id, so its status lookup uses the fallback id in
        // createResponseListener.
        val request =
            TimeoutRequest(timeout,
                {
                // getPin()!! throws if no PIN is stored, so a PIN must be saved before a command
                // is sent.
                FcaApplication.requestQueue.executeRemoteOperation(
                    userId,
                    password,
                    command,
                    FcaApplication.settings.getPin()!!.token,
                    {
                        // A returned correlation id is added to the pending set in settings before
                        // either follow-up path runs.
                        it.correlationId?.let { id -> FcaApplication.settings.getPendingIds().add(id) }
                        // When the application reports ready, NotificationChannels takes over.
                        // Otherwise a second TimeoutRequest is started with no action and a
                        // listener that carries the real correlation id.
                        if (FcaApplication.getInstance().isReady()) {
                            NotificationChannels(this, command)
                        } else {
                            // asyncRespTimeout is multiplied by 60 before use, so a server value
                            // of 2 gives 120, which matches the default; a null value falls back
                            // to the timeout argument.
                            val remoteRequest = TimeoutRequest(
                                if (it.asyncRespTimeout != null) it.asyncRespTimeout!! * 60 else timeout,
                                null,
                                createResponseListener(
                                    command,
                                    password,
                                    remoteOperationEntity,
                                    it.correlationId
                                )
                            )
                            // Starting this request under the same command string lets
                            // cancelOperationTimers(command) refer to it.
                            remoteRequest.startRequest(command)
                        }
                    },
                    {
                        //remove wait spinner
                        if (CommandUtils.matchesEither(remoteOperationEntity.command)) {
                            DashboardWidgetFragment.setOperationPending(false)
                        }

                        //clear old session
                        FcaApplication.settings.cancelOperationTimers(command)

                        // The failed call returned no correlation id, so a random hex id is made
                        // and registered as pending to give the notification an id.
                        val correlationId = generateRandomHexId()
                        FcaApplication.settings.getPendingIds().add(correlationId)

                        // This assumes the Volley error's cause is an ApiException; the first cast
                        // is unchecked and throws otherwise. Errors that are neither timeouts nor
                        // the one named error take this branch. Timeouts and that named error fall
                        // to the else branch.
                        if ((it.cause as ApiException).exception !is TimeoutError && (it.cause as? ApiException)?.errorName != DSADF.dsadg("", "")) {
                            val event = DSADF.dsadg("", "")
                            // Posting is skipped when no subscriber is registered, so the
                            // repository notification below still runs with no UI listening.
                            if (EventBus.getDefault().hasSubscriberForEvent(RemoteOperationErrorEvent::class.java)) {
                                EventBus.getDefault()
                                    .post(RemoteOperationErrorEvent(password, remoteOperationEntity, DSADF.dsadg("", "")))
                            }

                            //handle error
                            FcaApplication.repository
                                .handleNotification(
                                    buildNotificationDataDefault(
                                        command,
                                        password,
                                        event,
                                        correlationId
                                    )
                                )
                        } else {
                            val event = DSADF.dsadg("", "")
                            val error: String
                            // The error text chosen here tells a timeout apart from the named API
                            // error in the RemoteOperationErrorEvent.
                            if ((it.cause as ApiException).exception is TimeoutError) {
                                error = DSADF.dsadg("", "")
                                getLocalizedString(DSADF.dsadg("", ""))
                            } else {
                                error = DSADF.dsadg("", "")
                                getLocalizedString(DSADF.dsadg("", ""))
                            }
                            // The notification built below uses the event name fixed above, not
                            // the error text, so both causes give the same notification event.
                            if (EventBus.getDefault().hasSubscriberForEvent(RemoteOperationErrorEvent::class.java)) {
                                EventBus.getDefault()
                                    .post(RemoteOperationErrorEvent(password, remoteOperationEntity, error))
                            }

                            //handle error
                            FcaApplication.repository
                                .handleNotification(
                                    buildNotificationDataDefault(
                                        command,
                                        password,
                                        event,
                                        correlationId
                                    )
                                )
                        }

                        //Clear PIN authentication
                        FcaApplication.settings.clearPinAuthentication(true)
                    })
            },
            createResponseListener(command, password, remoteOperationEntity)
        )

        // Starts the outer request; the response listener and error callbacks above run only after
        // this call.
        request.startRequest(command)
    }

    /**
     * correlationId defaults to null; removeWhitespace strips blanks from a supplied id, and a
     * null id is replaced by a fixed fallback before the status request.
     */
    private fun createResponseListener(
        command: String,
        password: String,
        remoteOperationEntity: RemoteOperationEntity,
        correlationId: String? = null
    ): Response.Listener<String> {
        return Response.Listener {

            //remove wait spinner
            if (CommandUtils.matchesEither(remoteOperationEntity.command)) {
                DashboardWidgetFragment.setOperationPending(false)
            }

            // Whitelisted commands get their final status from the server; any other command is
            // reported immediately with one fixed status.
            if (commandWhitelist.contains(command)) {
                FcaApplication.repository.requestRemoteOperationStatus(
                    FcaApplication.settings.getUserId(),
                    password,
                    correlationId?.removeWhitespace() ?: DSADF.dsadg("", "")
                ) {
                    // SUCCESS maps the response's own status string to one of three notification
                    // statuses, and ERROR maps to a fourth. Any other ApiResult2 status leaves the
                    // branch empty, so nothing is dispatched for it.
                    when(it.status) {
                        ApiResult2.Status.SUCCESS -> {
                            // The nullable cast sends a null body or a null status to the else
                            // branch.
                            when((it.data as RemoteOperationStatusResponse?)?.status) {
                                DSADF.dsadg("", "") -> {
                                    dispatchNotification(
                                        password,
                                        remoteOperationEntity,
                                        command,
                                        correlationId,
                                        DSADF.dsadg("", "")
                                    )
                                }
                                DSADF.dsadg("", "") -> {
                                    dispatchNotification(
                                        password,
                                        remoteOperationEntity,
                                        command,
                                        correlationId,
                                        DSADF.dsadg("", "")
                                    )
                                }
                                else -> {
                                    dispatchNotification(
                                        password,
                                        remoteOperationEntity,
                                        command,
                                        correlationId,
                                        DSADF.dsadg("", "")
                                    )
                                }
                            }
                        }
                        ApiResult2.Status.ERROR -> {
                            dispatchNotification(
                                password,
                                remoteOperationEntity,
                                command,
                                correlationId,
                                DSADF.dsadg("", "")
                            )
                        }
                        else -> { }
                    }
                }
            } else {
                // No lookup is made here, so the correlation id passed in, possibly null, goes
                // directly into the notification.
                dispatchNotification(
                    password,
                    remoteOperationEntity,
                    command,
                    correlationId,
                    DSADF.dsadg("", "")
                )
            }
        }
    }

    /**
     * The parameter named vehicleDriveAlerts holds the RemoteOperationEntity being reported.
     */
    private fun dispatchNotification(
        password: String,
        vehicleDriveAlerts: RemoteOperationEntity,
        command: String,
        correlationId: String?,
        status: String
    ) {
        if (EventBus.getDefault().hasSubscriberForEvent(RemoteOperationErrorEvent::class.java)) {
            EventBus.getDefault()
                .post(RemoteOperationErrorEvent(password, vehicleDriveAlerts, status, correlationId))
        }

        //handle error
        val notificationData =
            buildNotificationDataDefault(
                command,
                password,
                status,
                correlationId
            )
        // The repository is notified before the try block, so a failure while sending to wearables
        // cannot block the in-app notification.
        FcaApplication.repository.handleNotification(notificationData)

        // Gson serialization and both wearable sends are guarded together, and any exception here
        // is logged rather than thrown.
        try {
            val notificationJson =
                Gson().toJson(notificationData)
            val notificationBytes = notificationJson.toByteArray()
            // The message path has no leading slash and no event name. A null userId becomes the
            // text "null": with vin V1, the path is channels/null/V1/notifications/updates.
            Wearable.getCapabilityClient(FcaApplication.getInstance())
                .getCapability(DSADF.dsadg("", ""), CapabilityClient.FILTER_REACHABLE)
                .addOnSuccessListener {
                    for (transcriptionNodeId in it.nodes) {
                        Wearable.getMessageClient(FcaApplication.getInstance()).let {
                            it.sendMessage(
                                transcriptionNodeId.id,
                                "channels/${notificationData.notification?.data?.userId}/${notificationData.vin}/notifications/updates",
                                notificationBytes
                            )
                        }
                    }
                }

            // The data item path starts with a slash, as PutDataRequest.create requires, and ends
            // with eventName. Each event name therefore gets its own item, and a later write
            // replaces it.
            val path = "/channels/${notificationData.notification?.data?.userId}/${notificationData.vin}/" +
                        "notifications/updates/${notificationData.eventName}"
            PutDataRequest.create(path).apply {
                setData(notificationBytes)
                // setUrgent asks the Data Layer to sync this item to nodes without the usual
                // delay.
                setUrgent()
                Wearable.getDataClient(FcaApplication.getInstance())
                    .putDataItem(this)
                    .addOnSuccessListener {
                        DebugLog.log("WEAR: ${it.uri}")
                    }
            }
        } catch (e: Exception) {
            DebugLog.logError(e)
        }
    }

    /**
     * The offset string comes once from the device's default time zone, so every timing in the
     * request gets the same suffix.
     */
    private fun adjustAlertTimings(password: String?, data: VehicleDriveAlerts?) {
        //get timezone
        val timezone = TimeZone.getDefault()
        val offset = timezone.formatGmtOffset()

        //Speed alerts
        data?.driveAlerts?.speed?.forEach {
            it?.schedule?.forEach {
                it?.timings?.forEach {
                    // split keeps only the text before the first delimiter and then appends the
                    // offset. A time with no delimiter comes back whole, so the offset is added to
                    // the full value.
                    it.startTime = it.startTime.split(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                        .first() + offset
                    it.endTime = it.endTime.split(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                        .first() + offset
                }
            }
        }

        //Curfew  alerts
        data?.driveAlerts?.curfew?.forEach {
            it?.schedule?.forEach {
                it?.timings?.forEach {
                    it.startTime = it.startTime.split(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                        .first() + offset
                    it.endTime = it.endTime.split(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                        .first() + offset
                }
            }
        }

        //Geofence alerts
        data?.driveAlerts?.geofence?.forEach {
            it?.schedule?.forEach {
                it?.timings?.forEach {
                    it.startTime = it.startTime.split(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                        .first() + offset
                    it.endTime = it.endTime.split(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                        .first() + offset
                }
            }
        }

        // The upload runs only with both a password and data. The times are rewritten in place
        // even when the upload is skipped. A missing PIN token throws at the !! below.
        if (password != null && data != null) {
            FcaApplication.requestQueue.updateParentalControls(
                FcaApplication.settings.getUserId(),
                FcaApplication.settings.getPin()?.token!!,
                password,
                data,
                ::postDriveAlertSuccess,
                ::postDriveAlertFailure
            )
        }
    }

    /**
     * When the server gives no asyncRespTimeout, the event timeout falls back to 120. The
     * correlation id is passed on so subscribers can follow the async result.
     */
    private fun postDriveAlertSuccess(response: AlertConfigsResponse) {
        if (EventBus.getDefault().hasSubscriberForEvent(DriveAlertEvent::class.java)) {
            EventBus.getDefault().post(
                DriveAlertEvent(
                    true,
                    null,
                    response.correlationId,
                    timeout = response.asyncRespTimeout ?: 120L
                )
            )
        }
    }

    /**
     * The failure event carries the VolleyError and no correlation id, because the call produced
     * no response body.
     */
    private fun postDriveAlertFailure(error: VolleyError) {
        if (EventBus.getDefault().hasSubscriberForEvent(DriveAlertEvent::class.java)) {
            EventBus.getDefault().post(DriveAlertEvent(false, null, error = error))
        }
    }
}
