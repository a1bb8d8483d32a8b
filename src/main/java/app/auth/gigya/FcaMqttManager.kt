/*
 * Manages an AWS IoT MQTT connection for the user's vehicles. connect2 opens it with stored
 * credentials and turns each client status into flag updates, status callbacks and fallback
 * control. On each Connected status it subscribes to vehicle timestamp topics and a notifications
 * topic, then publishes a data-sync request listing the last stored timestamp of each entity every
 * vehicle supports. Incoming messages are parsed, checked against vehicles in the local database
 * and posted to the default EventBus as MqttChannelEvent objects. While connected, a fallback loop
 * asks the repository every minute for status changes; when a remote-config flag allows, a fresh
 * connection also triggers a one-off catch-up.
 */
package app.auth.gigya

import app.core.data.ApiCache
import app.core.data.DebugLog
import app.data.repository.VehicleRepository
import app.format.NotificationIdStore
import app.mqtt.MqttChannelEvent
import app.network.api.MqttState
import app.network.api.RemoteApiClient
import app.util.VehicleHelper
import app.util.splitOn

import com.amazonaws.AmazonClientException
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback
import com.amazonaws.regions.Region
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.entity.MqttChannelType
import com.zaldetra.global.telrerio.entity.TimestampPayload
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DrmService
import com.zaldetra.global.telrerio.model.entitysync.DataSync
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import org.greenrobot.eventbus.EventBus

/**
 * Pause between passes of the fallback loop: 60_000 ms, so one repository refresh per minute while
 * connected.
 */
private const val FALLBACK_INTERVAL_MS = 60_000L

/**
 * Every constructor argument has a default taken from application settings or shared objects, so
 * the manager can be built with no arguments.
 */
class FcaMqttManager(
    clientId: String = FcaApplication.settings.mqttClientId(),
    region: Region = Region.getRegion(DSADF.dsadg("", "")),
    endpointPrefix: String = DSADF.dsadg("", ""),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val localDatabase: RemoteApiClient = FcaApplication.requestQueue
) : AWSIotMqttManager(clientId, region, endpointPrefix) {
    @Volatile
    private var disconnectedAt: Long? = null
    /**
     * Start of the window the next fallback refresh covers. It is reset when fallback starts and
     * after each loop pass.
     */
    @Volatile
    private var fallbackStartedAt: Long? = null
    /**
     * These three flags mirror the last client status seen by connect2. disconnecting is also set
     * by disconnectSafely, so the matching ConnectionLost can be told apart from a real drop.
     */
    var connected = false
    var connecting = false
    var disconnecting = false
    private val eventBus = EventBus.getDefault()
    /**
     * The JvmName moves the property getter off getPendingEvents, which would otherwise clash on
     * the JVM with the explicit getPendingEvents() function below.
     */
    @get:JvmName("pendingEventsList")
    val pendingEvents = ArrayList<MqttChannelEvent>()
    private val statusFlow: ApiCache<MqttState.Update> = ApiCache.instance()
    /**
     * Because of the SupervisorJob, one failed catch-up fetch launched here does not cancel the
     * others.
     */
    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher)

    /**
     * Holds the running startSync coroutine so that a new sync can cancel the previous one.
     */
    var syncJob: Job? = null
    /**
     * Recreated on every Connected status; cancelling the old one stops coroutines still waiting
     * on the previous connection's subscriptions.
     */
    var mainScope: CoroutineScope? = null
    var fallbackJob: Job? = null
    /**
     * True only when the client is neither connected, connecting nor disconnecting.
     */
    fun isIdle() = !connected && !connecting && !disconnecting

    /**
     * Does nothing, and never calls statusCheck, when no MQTT credentials are stored. Otherwise
     * statusCheck may be called more than once per connection: once from the status switch, and
     * again with null if a topic subscription later throws.
     */
    fun connect2(statusCheck: ((AWSIotMqttClientStatus?) -> Unit)) {
        if (FcaApplication.settings.mqttCredentials() != null) {
            connecting = true

            connect(FcaApplication.settings.mqttCredentials()) { status: AWSIotMqttClientStatus?, throwable: Throwable? ->
                DebugLog.log("${this::class.java.simpleName} MQTT STATUS : $status")
                when (status) {
                    AWSIotMqttClientStatus.Connecting -> {
                        connected = false
                        connecting = true
                        statusCheck(status)
                    }

                    AWSIotMqttClientStatus.Connected ->
                    {
                        // Captured before the flag is overwritten, so a repeated Connected status
                        // while already connected skips the catch-up fetch. After Reconnecting or
                        // ConnectionLost the flag is false, so the next Connected does run it.
                        val wasAlreadyConnected = connected

                        connected = true
                        connecting = false

                        // Runs before startFallback resets fallbackStartedAt. The catch-up itself
                        // is launched on IO, so it reads the timestamps whenever that coroutine
                        // starts.
                        callFallbackApi(wasAlreadyConnected)

                        // reported as null when the topic registration fails
                        var reportedStatus: AWSIotMqttClientStatus? = status
                        try {

                            // Cancelling first and then building a new Main-thread scope ties
                            // subscription work to this connection only.
                            mainScope?.cancel()
                            mainScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

                            subscribeToVehicleTopics(mainScope!!, statusCheck)

                        } catch (e: AmazonClientException) {
                            DebugLog.log("${this::class.java.simpleName} MQTT STATUS : ERROR -> Cannot register")
                            reportedStatus = null
                        }
                        // Reports Connected when registration went through, or null when
                        // subscribeToVehicleTopics threw an AmazonClientException synchronously.
                        statusCheck(reportedStatus)
                        // Fallback starts even when topic registration failed.
                        startFallback()
                    }

                    AWSIotMqttClientStatus.ConnectionLost ->
                    {
                        connected = false
                        connecting = false

                        // A ConnectionLost caused by disconnectSafely is not reported to the
                        // caller. It only clears the disconnecting flag, so a later real loss is
                        // reported again.
                        if (!disconnecting) {
                            statusCheck(status)
                        } else {
                            disconnecting = false
                        }

                        stopFallback()
                    }

                    AWSIotMqttClientStatus.Reconnecting ->
                    {
                        connected = false
                        connecting = true

                        // Stopping the fallback here records the disconnect time. The catch-up
                        // fetch after the next Connected starts from that time.
                        stopFallback()
                    }
                    else ->
                    {
                        // Any other status, including null, counts as neither connected nor
                        // connecting and is passed straight to the caller.
                        connected = false
                        connecting = false

                        statusCheck(status)
                    }
                }
            }
        }
    }

    /**
     * The remote-config flag is read as a default argument, so its current value is fetched on
     * every call.
     */
    private fun callFallbackApi(
        wasAlreadyConnected: Boolean,
        repository: VehicleRepository = FcaApplication.repository,
        isFallbackApiEnabled: Boolean = Firebase.remoteConfig.getBoolean(DSADF.dsadg("", ""))
    ) {
        DebugLog.log("MQTT_FALLBACK_LOG:  AWSIotMqttClientStatus.Connected :already connected: ${wasAlreadyConnected} | fallback api enabled : ${isFallbackApiEnabled}")



        // Catch-up runs only when the connection is new and the flag is on. Either condition being
        // false just logs and returns.
        if ((!wasAlreadyConnected) && isFallbackApiEnabled) {
            val selectedVehicle = FcaApplication.settings.selectedVehicle()

            DebugLog.log("MQTT_FALLBACK_LOG:  API calling for ${selectedVehicle.vin}")

            // The fetch runs on the manager's IO scope, so the MQTT callback thread is not blocked
            // by the repository call.
            scope.launch {
                fetchFallbackVehicle(selectedVehicle, repository)
            }



        }
    }


    // Asks the backend for what changed since the link dropped, as MQTT may have missed it
    private fun fetchFallbackVehicle(vehicle: VehicleResponse, repository: VehicleRepository) {
        // Chooses the start of the catch-up window in this order: the recorded disconnect time,
        // then the fallback window start, then now. Example: a drop at T is recorded by
        // stopFallback, so after reconnect the refresh asks for changes since T even if
        // fallbackStartedAt is later.
        val since = disconnectedAt ?: fallbackStartedAt ?: System.currentTimeMillis()
        DebugLog.log("MQTT_FALLBACK_LOG:  refreshing ${vehicle.vin} since $since")
        repository.refreshVehicleStatus(vehicle.vin, since)
        // Clearing it lets stopFallback record a fresh time at the next drop; otherwise every
        // catch-up would start from the first disconnect.
        disconnectedAt = null
    }

    // While connected, periodically pulls the selected vehicle's updates as a safety net for lost messages
    private suspend fun runFallbackLoop(repository: VehicleRepository = FcaApplication.repository) {
        // connected is checked only before each delay, so a stale loop ends through fallbackJob
        // cancellation, which interrupts the delay, or one pass after the flag turns false.
        while (connected) {
            delay(FALLBACK_INTERVAL_MS)
            val vin = FcaApplication.settings.selectedVehicle().vin
            if (vin.isNotBlank()) {
                // Example: fallback starts at T; at T+60 s this asks for changes since T and then
                // moves the window start to T+60 s, so consecutive passes cover adjacent
                // one-minute windows.
                repository.refreshVehicleStatus(vin, fallbackStartedAt ?: System.currentTimeMillis())
            }
            // Updated even when the VIN is blank, so the window never grows past one interval.
            fallbackStartedAt = System.currentTimeMillis()
        }
    }

    fun startFallback() {
        fallbackStartedAt = System.currentTimeMillis()
        // Launched in GlobalScope on the IO dispatcher, so the loop does not depend on the
        // manager's own scope or on mainScope.
        fallbackJob = GlobalScope.launch(ioDispatcher) {
            runFallbackLoop()
        }
    }


    /**
     * Called on ConnectionLost and Reconnecting.
     */
    fun stopFallback() {

        // Only the first stop after a catch-up sets the time, so a Reconnecting followed by
        // ConnectionLost keeps the earlier moment.
        if (disconnectedAt == null){
            disconnectedAt = System.currentTimeMillis()
        }
        fallbackJob?.cancel()
        fallbackJob = null
    }



    /**
     * Returns without doing anything unless connected. Setting disconnecting before disconnect()
     * lets the ConnectionLost branch in connect2 stay silent. Failures from disconnect() are only
     * logged, and the flag stays set in that case.
     */
    fun disconnectSafely() {
        if (!connected) return
        disconnecting = true
        try {
            disconnect()
        } catch (e: Exception) {
            DebugLog.logError(e)
        }
    }

    /**
     * Subscribes to one or two timestamp topics in parallel, then starts the vehicle sync once all
     * have finished. The notifications subscription is issued directly, without waiting for the
     * others.
     */
    private fun subscribeToVehicleTopics(scope: CoroutineScope, statusCheck: (AWSIotMqttClientStatus?) -> Unit) {
        val app = FcaApplication

        val userVehicles = app.settings.userVehicles()
        val mqttPath = app.settings.mqttChannelPath()
        val hasKiriVehicle = hasKiriVehicle(userVehicles)

        // A null vehicle list counts as having no such vehicle.
        val hasBevWithEco = userVehicles?.any { vehicle ->
            isBevVehicle(vehicle) && (VehicleHelper.hasAllResponseServices(
                vehicle,
                VehicleServiceType.ECOCOACHINGR1
            ) || VehicleHelper.hasAllResponseServices(vehicle,VehicleServiceType.ECODRIVE) || VehicleHelper.hasAllResponseServices(
                vehicle,
                VehicleServiceType.MELLEDOR20
            ))
        } ?: false

        // The second topic is added only for a vehicle with the KIRIPHEV service or a matching BEV
        // with an eco service. takeIf yields null otherwise, and listOfNotNull drops it.
        val topics = listOfNotNull(
            "channels/$mqttPath/+/+/updates/ts",
            "channels/$mqttPath//kiri/updates/ts".takeIf { hasKiriVehicle || hasBevWithEco }
        )

        // Each topic gets its own async job on the given scope. awaitSubscription completes on
        // both success and failure callbacks, so only an exception thrown while subscribing
        // surfaces through awaitAll.
        val subscriptions = topics.map { topic ->
            scope.async {
                awaitSubscription(topic) { messageTopic, data ->
                    onMessageReceived(messageTopic, String(data, Charsets.UTF_8))
                }
            }
        }

        // If any subscription threw an AmazonClientException, the caller gets null and no sync is
        // sent for this connection.
        scope.launch {
            try {
                subscriptions.awaitAll()
            } catch (e: AmazonClientException) {
                statusCheck(null)
                return@launch
            }

            // Sync vehicles after all topic subscriptions complete
            startSync(mqttPath,userVehicles)
        }
        subscribeNotifications()
    }




    /**
     * Turns the callback-based subscribe into a suspend call. A failed subscription is logged and
     * treated like success, so callers cannot tell the two apart. The isActive checks avoid
     * resuming a continuation that has been cancelled or already resumed.
     */
    private  suspend fun awaitSubscription(
        topic: String,
        callback: (String, ByteArray) -> Unit
    ) {
        suspendCancellableCoroutine<Unit> { continuation ->
            subscribeToTopic(
                topic,
                AWSIotMqttQos.QOS1,
                object : AWSIotMqttSubscriptionStatusCallback {
                    override fun onSuccess() {
                        if (continuation.isActive) continuation.resume(Unit)
                    }

                    override fun onFailure(exception: Throwable?) {
                        DebugLog.log("MQTT SUBSCRIBE FAILED : $topic")
                        if (continuation.isActive) continuation.resume(Unit)
                    }
                },
                AWSIotMqttNewMessageCallback { messageTopic, data -> callback(messageTopic, data) }
            )
        }
    }


    /**
     * Handles every message on the timestamp topics, in this order: parse the payload, find the
     * VIN and entity from the topic, check the VIN, then post a MqttChannelEvent with the payload
     * timestamp and no attached data.
     */
    fun onMessageReceived(topic: String, stringMsg: String) {
        DebugLog.log("${this::class.java.simpleName} MQTT MESSAGE RECIEVED: ${topic}: ${stringMsg}")
        // Parsing comes before the VIN check, so even a message that is dropped has to parse
        // first.
        val payload = parseTimestampPayload(stringMsg)
        // Returns null when the topic has too few parts, and hasVehicle then treats it as unknown.
        val vin = extractVinFromTopic(topic)
        // check message came from right vehicle

        if (!hasVehicle(vin) && !topic.contains(DSADF.dsadg("", ""))) {
            // Reached when the VIN is not in the local database and the topic lacks a certain
            // marker. Such a message is kept only when its entity is one specific name; any other
            // entity is dropped.
            if (extractEntityFromTopic(topic) != DSADF.dsadg("", "")) {
                return
            }
        }
        val entityName = extractEntityFromTopic(topic)
        // The entity segment of the topic selects the channel type used by subscribers.
        val channel = MqttChannelType.fromEntityName(entityName)
        DebugLog.log("${payload::class.java.simpleName}" + "" + "$channel message: $payload" + "" + vin)

        val msg = MqttChannelEvent(channel, vin, payload.timestamp, null)
        // broadcast to app

        eventBus.post(msg)
    }

    /**
     * Subscribes at QoS 1 with a message callback only, so a failure of this subscription is not
     * reported anywhere.
     */
    fun subscribeNotifications() {
        var topic = "channels/${FcaApplication.settings.mqttChannelPath()}/${DSADF.dsadg("", "")}/notifications/updates"
        DebugLog.log("${this::class.java.simpleName} SUBSCRIBE NOTIFICATION : $topic")
        subscribeToTopic(topic, AWSIotMqttQos.QOS1) { _: String, data: ByteArray ->
            handleNotification(String(data, Charsets.UTF_8))
        }

    }

    /**
     * Parses a notification JSON and fills its missing in-app action and click action from the
     * remote-operations table, looked up by notificationId. It then posts up to two events:
     * NOTIFICATIONS for known vehicles and TA_OVERLAY for matching overlay notifications on the
     * selected vehicle.
     */
    fun handleNotification(jsonResponse:String) {
        val wpNotification = Gson().fromJson(jsonResponse, NotificationData::class.java)
        val inApp = wpNotification.notification?.inApp
        // When inApp itself is null, the safe-call assignment has no effect and the action stays
        // unset.
        if (inApp?.action == null){
            wpNotification.notification?.inApp?.action = FcaApplication.remoteOperations.remoteOperations[DSADF.dsadg("", "")]?.get(
                wpNotification.notification?.data?.notificationId
            )?.notification?.inApp?.action
        }

        // The click action is filled from the same remote entry's in-app action, not from a
        // separate click field.
        if (wpNotification.notification?.clickAction == null) {
            wpNotification.notification?.clickAction =
                FcaApplication.remoteOperations.remoteOperations[DSADF.dsadg("", "")]?.get(
                    wpNotification.notification?.data?.notificationId
                )?.notification?.inApp?.action
        }

        // Only notifications for vehicles stored locally are broadcast; a null VIN is skipped.
        if (hasVehicle(wpNotification.vin)) {
            eventBus.post(
                MqttChannelEvent(
                    MqttChannelType.NOTIFICATIONS,
                    wpNotification.vin,
                    wpNotification.timestamp,
                    wpNotification
                )
            )
        }

        // The overlay event requires three things: the selected vehicle, one specific event name
        // and an ID found in NotificationIdStore. A notification can then be posted twice, once
        // per channel.
        if (wpNotification.vin == FcaApplication.settings.selectedVehicle().vin && wpNotification.eventName == DSADF.dsadg("", "")) {
            wpNotification.notification?.data?.notificationId?.let { notificationId ->
                if ( notificationId in NotificationIdStore.overlayNotificationIds()) {
                    eventBus.post(
                        MqttChannelEvent(
                            MqttChannelType.TA_OVERLAY,
                            wpNotification.vin,
                            wpNotification.timestamp,
                            wpNotification
                        )
                    )
                }
            }
        }
    }

    /** Latest user info received after an MQTT user-info event. */
    var userInfo: com.zaldetra.global.telrerio.model.UserInfoModel.Get.UserInfoResponse? = null

    /** Keeps the user info loaded for an MQTT user-info event and reports the successful call. */
    fun handleUserInfo(response: com.zaldetra.global.telrerio.model.UserInfoModel.Get.UserInfoResponse) {
        userInfo = response
        postChannelEvent(MqttChannelType.API_SUCCESS)
    }

    /**
     * Delegates directly to flushPendingEvents.
     */
    fun flushEvents() : Boolean {
        return flushPendingEvents()
    }

    /**
     * Clears the persisted pending flag first, whether or not anything is queued. Then it posts
     * queued events in insertion order, empties the list and returns true. With an empty list it
     * posts nothing and returns false.
     */
    fun flushPendingEvents(): Boolean {
        FcaApplication.settings.setHasPendingMqttEvents(false)
        val hasPendingEvents = pendingEvents.isNotEmpty()

        if (hasPendingEvents) {
            pendingEvents.forEach { eventBus.post(it) }
            pendingEvents.clear()
            return true
        }
        return false

    }

    /**
     * An API_SUCCESS drops any queued events without posting them. Every channel event posted here
     * carries no VIN, a zero timestamp and no data.
     */
    fun postChannelEvent(channel: MqttChannelType) {
        if (channel == MqttChannelType.API_SUCCESS) {
            pendingEvents.clear()
        }
        eventBus.post(MqttChannelEvent(channel, null, 0L, null))
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers affect what
     * flushPendingEvents posts.
     */
    fun getPendingEvents(): ArrayList<MqttChannelEvent> = pendingEvents

    /**
     * Cuts the raw message at a marker and rewrites two substrings before Gson parses the rest as
     * a TimestampPayload. Malformed JSON is not caught here.
     */
    private fun parseTimestampPayload(stringMsg: String): TimestampPayload {
        val payload = stringMsg.splitOn(DSADF.dsadg("", ""))
            .replace(
                DSADF.dsadg("", ""),
                DSADF.dsadg("", "")
            )
            .replace(
                DSADF.dsadg("", ""),
                DSADF.dsadg("", "")
            )
        return Gson().fromJson(payload, TimestampPayload::class.java)
    }

    /**
     * Takes the third segment of the topic when there are more than two. For example, parts [a, b,
     * c, d] yield c, and [a, b] yields null.
     */
    fun extractVinFromTopic(topic: String): String? {
        val topicParts = topic.split(DSADF.dsadg("", ""))
        return if (topicParts.size > 2) {
            topicParts[2]
        } else null
    }



    /**
     * Needs more than three segments. It normally returns the fourth; if the third equals one
     * special value, that third segment is returned instead. Shorter topics are logged and get a
     * fixed default name.
     */
    fun extractEntityFromTopic(topic: String):String {
        val topicParts = topic.split(DSADF.dsadg("", ""))
        if (topicParts.size > 3) {
            if (topicParts[2] == DSADF.dsadg("", "")){
                return topicParts[2]
            }
            return topicParts[3]
        } else {
            DebugLog.log("${this::class.java.simpleName} Cannot extract entity from topic = ${topic}")
        }
        return DSADF.dsadg("", "")
    }

    /** Publishes the last known timestamps of [dataSync]'s entities on its topic; the server answers with the newer data. */
    fun dataSyncRequest(dataSync: DataSync) {
        // A DataSync without a topic is ignored. Publish failures are only logged, so callers are
        // never told whether the request went out.
        val topic = dataSync.topic ?: return
        try {
            publishString(Gson().toJson(dataSync), topic, AWSIotMqttQos.QOS1)
        } catch (e: Exception) {
            DebugLog.log("${this::class.java.simpleName} data sync on $topic failed: ${e.message}")
        }
    }

    /**
     * Unlike startSync, this always collects entries for every vehicle, does not cancel an earlier
     * sync and keeps no Job handle.
     */
    fun syncVehicles(mqttTopicPath: String, userVehicles: List<VehicleResponse>, repository: VehicleRepository = FcaApplication.repository, scope: CoroutineScope = GlobalScope) {
        scope.launch(ioDispatcher) {
            val list = mutableListOf<DataSync>()
            userVehicles.forEach { vehicle ->
                collectSyncEntries(list,vehicle, repository)
            }
            // Goes through repository.mqttApi rather than calling dataSyncRequest on this instance
            // directly.
            repository.mqttApi.dataSyncRequest(DataSync(list, mqttTopicPath))
        }
    }

    /**
     * Returns true as soon as one vehicle has the KIRIPHEV service, and false for a null or empty
     * list.
     */
    private fun hasKiriVehicle(userVehicles: List<VehicleResponse>?): Boolean {
        userVehicles?.forEach { vehicle ->
            if (VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.KIRIPHEV)) {
                return true
            }
        }
      return false
    }

    /**
     * Requires both the BEV flag and a marker inside the lowercased make name; the lowercasing
     * makes the match case-insensitive.
     */
    private fun isBevVehicle(vehicleResponse: VehicleResponse): Boolean =
        vehicleResponse.isBev && vehicleResponse.subMakeOrMake.lowercase().contains(
            DSADF.dsadg("", "")
        )


    /**
     * The V2 flag is read once per call. When it is off, no entries are collected, but a DataSync
     * with an empty list is still sent.
     */
    fun startSync(mqttTopicPath: String, userVehicles: List<VehicleResponse>, repository: VehicleRepository = FcaApplication.repository, scope: CoroutineScope = GlobalScope, isMqttSyncV2Enabled: Boolean = Firebase.remoteConfig.getBoolean(DSADF.dsadg("", "")) )
    {
        // Only one sync runs at a time: a new call cancels the one still in flight.
        syncJob?.cancel()
        syncJob = scope.launch(ioDispatcher) {
            val list = mutableListOf<DataSync>()

            userVehicles.forEach { vehicle ->
                if (isMqttSyncV2Enabled) {
                    collectSyncEntries(list,vehicle, repository)
                }
            }
            repository.mqttApi.dataSyncRequest(DataSync(list, mqttTopicPath))
        }
    }

    /**
     * Appends one DataSync per entity the vehicle's services cover, using the timestamp of the
     * locally stored copy. It falls back to a fixed default when nothing is stored. Example: a
     * vehicle with VF and no saved location adds (LOCATION entity, default timestamp). The DAO
     * calls are synchronous, so callers run this on the IO dispatcher.
     */
    private suspend fun collectSyncEntries(
        list: MutableList<DataSync>,
        vehicle: VehicleResponse,
        repository: VehicleRepository = FcaApplication.repository
    )
    {
        // VF_B counts as having VF, so either service leads to a LOCATION entry.
        val hasVfB = VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.VF_B)
        val hasVF = VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.VF)
                || hasVfB

        if (hasVF) {
            DebugLog.log("HAS VF" + DSADF.dsadg(if (hasVfB) "" else "", if (hasVfB) "" else "") + " " + repository.lastKnownLocationDao.getByVinSync(vehicle.vin))
            val vfTimestamp =
                repository.lastKnownLocationDao.getByVinSync(vehicle.vin)?.timeStamp
                    ?: 1546300800000L
            list.add(DataSync(MqttChannelType.LOCATION.entityName, vfTimestamp))
        }

        val hasVRC = VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.VRC)

        // check if V plan has health report card service
        if (hasVRC) {
            DebugLog.log("" + repository.healthReportDao.getByVinSync(vehicle.vin))
            val vhrTimestamp =
                repository.healthReportDao.getByVinSync(vehicle.vin)?.healthReportCard?.timestamp
                    ?: 1546300800000L
            list.add(DataSync(MqttChannelType.VHR.entityName, vhrTimestamp))
        }



        // check if V plan has vehicle health service
        if (VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.VHSG) ||
            VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.VHS)
        ) {
            val vhsTimestamp =
                repository.vehicleInfoDao.getByVinSync(vehicle.vin)?.vehicleInfo?.timestamp
                    ?: 1546300800000L
            list.add(DataSync(MqttChannelType.VEHICLEINFO.entityName, vhsTimestamp))
        }
        if (VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.PARENT)) {
            val connectedServiceTimestamp =
                repository.driveAlertsDao.getByVinSync(vehicle.vin)?.driveAlerts?.timestamp
                    ?: 1546300800000L
            list.add(DataSync(MqttChannelType.PCCONFIG.entityName, connectedServiceTimestamp))
        }
        val hasEcodriveV2Service =
            VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.ECOCOACHINGR1)
        val hasEcodriveOldService =
            VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.ECODRIVE)

        val hasMelledor20Service =
            VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.MELLEDOR20)
        if (hasEcodriveV2Service || hasEcodriveOldService || hasMelledor20Service) {
            // MelleDor section
            DebugLog.log("HAS ECODRIVE " + repository.vehicleInfoDao.getByVinSync(vehicle.vin))
            val ecoTimestamp = repository.melleDorV2Dao.getSyncV2(
                vehicle.vin,
                DSADF.dsadg("", "")
            )?.tripSummary?.startDate
                ?: 1546300800000L

            // At most one eco entry is added: MELLEDOR2 when the MELLEDOR20 service is present,
            // otherwise MELLEDOR. Both use the same stored trip start date.
            list.add(
                DataSync(
                    if (hasMelledor20Service) MqttChannelType.MELLEDOR2.entityName
                    else MqttChannelType.MELLEDOR.entityName,
                    ecoTimestamp
                )
            )

            // A KIRI entry is added only inside the eco branch, so a BEV without any eco service
            // gets none.
            if (isBevVehicle(vehicle)){
                //KIRI section
                DebugLog.log("HAS KIRI " + repository.loadKiriBevData())
                val kiriTimestamp = repository.loadKiriBevData()?.timestamp ?: 1546300800000
                list.add(
                    DataSync(
                        MqttChannelType.KIRI.entityName,
                        kiriTimestamp
                    )
                )
            }
        }

        //recall section
        DebugLog.log("RECALL ENTITY SYNC ${repository.recallDao.getSync(vehicle.vin)}")
        // Recall is the one entity with no default timestamp. Nothing is added without a stored
        // record, and a stored record with a null update time is sent as null.
        repository.recallDao.getSync(vehicle.vin)?.let {
            val recallTimestamp = repository.recallDao.getSync(vehicle.vin)?.lastSystemUpdateTime
            list.add(DataSync(MqttChannelType.RECALLINFO.entityName, recallTimestamp))
        }

        val drmService = VehicleHelper.getDrmServiceForResponse(vehicle)
        // Any DRM variant other than NO_DRM adds the same DYNAMICRANGEMAP entry.
        if (drmService != DrmService.NO_DRM){
            val drmTimestamp = repository.getDynamicRangeSync(vehicle.vin)?.timestamp ?: 1546300800000L
            list.add(DataSync(MqttChannelType.DYNAMICRANGEMAP.entityName, drmTimestamp))
        }

        if(VehicleHelper.hasAllResponseServices(vehicle,VehicleServiceType.RVS)) {
            val rvsTimestamp = repository.fetchStatus(vehicle.vin)?.timestamp
                ?: 1546300800000L
            list.add(DataSync(MqttChannelType.REMOTESTATUS.entityName, rvsTimestamp))
        }
        if(VehicleHelper.hasAllResponseServices(vehicle,VehicleServiceType.TRIPREPORT) || VehicleHelper.hasAllResponseServices(vehicle,
                VehicleServiceType.TRIPREPORTADA)) {
            val trpTimestamp = repository.fetchLatestTripReport(vehicle.vin)?.timeStamp
                ?: 1546300800000L
            list.add(DataSync(MqttChannelType.TRIPREPORT.entityName, trpTimestamp))
        }

        when {
            // The when keeps only the first match, so a vehicle with both ORPPLUS21 and ORPPLUS
            // gets only the OFFROADPAGES21 entry. Both branches read the same stored entity.
            VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.ORPPLUS21) -> {
                val orpTimestamp =
                    repository.loadOrpV2Entity(vehicle.vin)?.timestamp
                        ?: 1546300800000L

                list.add(DataSync(MqttChannelType.OFFROADPAGES21.entityName, orpTimestamp))
            }

            VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.ORPPLUS) -> {
                val orpTimestamp =
                    repository.loadOrpV2Entity(vehicle.vin)?.timestamp
                        ?: 1546300800000L

                list.add(DataSync(MqttChannelType.OFFROADPAGES.entityName, orpTimestamp))
            }
        }

        // add service status section
        if(VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.SVC_STATUS)) {
            val svcStatusTimestamp = repository.getServiceStatusEmea(vehicle.vin)?.timestamp
                ?: 1546300800000L
            list.add(DataSync(MqttChannelType.SERVICESTATUSEMEA.entityName, svcStatusTimestamp))
        }


        return
    }


    /**
     * A null VIN is never known; otherwise this does a synchronous lookup in the local vehicle
     * table.
     */
    private fun hasVehicle(vin: String?, repository: VehicleRepository = FcaApplication.repository): Boolean {
        return (vin != null && repository.vehicleDao.getVehicleByVinSync(vin) != null)
    }
}
