/*
 * Feeds RemoteMessage data maps to MyFirebaseMessagingService and checks two effects: MQTT channel
 * events posted on the default EventBus, and notifications written to the repository's
 * notification DAO. Before each test one vehicle, VIN1, is saved, so messages about VIN9 name a
 * vehicle the app does not hold. Each message is handled on a separate thread while the main
 * looper is pumped, and the data map's keys are the companion object's constants.
 */
package com.zaldetra.global.telrerio.services

import app.mqtt.MqttChannelEvent
import com.google.firebase.messaging.RemoteMessage
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.entity.MqttChannelType
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.awaitMainLooper
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/** Push messages as Firebase hands them to the started app's service, keyed by the hidden names the app reads. */
@RunWith(AppTestRunner::class)
class MyFirebaseMessagingServiceTest {

    /**
     * Collects every MqttChannelEvent posted while it is registered on the EventBus.
     */
    class Events {
        val received = mutableListOf<MqttChannelEvent>()
        @Subscribe fun on(event: MqttChannelEvent) { received += event }
    }

    /**
     * Created lazily, so the service is built on first use, after storeVehicle has run.
     */
    private val service by lazy { Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get() }

    @Before
    fun storeVehicle() {
        // runBlocking waits for the suspending save to finish before any test method starts.
        runBlocking { FcaApplication.repository.saveVehicles(listOf(VehicleResponse(vin = "VIN1"))) }
    }

    @Test
    fun silentEntitySyncPostsAnMqttEventForTheStoredVehicleOnly() {
        val events = Events().also { EventBus.getDefault().register(it) }
        receive(message(
            SYNC to "1",
            ENTITIES to """[{"vin":"VIN1","entityId":"vehicleinfo","timestamp":"42"},{"vin":"VIN9","entityId":"location","timestamp":"43"}]""",
        ))
        // Unregistered right after the message is handled, so events of later tests do not reach
        // this list.
        EventBus.getDefault().unregister(events)
        // Only the VIN1 entity is expected: the VIN9 entry must be dropped, and the timestamp
        // string "42" must arrive as the Long 42 with type VEHICLEINFO.
        assertEquals(listOf(Triple(MqttChannelType.VEHICLEINFO, "VIN1", 42L)), events.received.map { Triple(it.type, it.vin, it.timestamp) })
    }

    @Test
    fun visibleNotificationOfTheStoredVehicleIsStoredAndOneOfAnUnknownVinIsNot() {
        // The two messages differ only in the VIN and in the IDs built from it, so each can be
        // looked up by its own correlation ID below.
        for (vin in listOf("VIN1", "VIN9")) {
            receive(message(
                VISIBLE to "1",
                EVENT to """{"id":"n-$vin","correlationId":"c-$vin","eventName":"LOCK","timestamp":42,"vin":"$vin","title":"t"}""",
            ))
        }
        val dao = FcaApplication.repository.notificationDao
        assertEquals("LOCK", dao.getByCorrelationIdAndVinSync("c-VIN1", "VIN1")?.eventName)
        assertEquals(null, dao.getByCorrelationIdAndVinSync("c-VIN9", "VIN9"))
    }

    /** Firebase calls the service off the main thread, whose looper then runs here until the call returns. */
    private fun receive(message: RemoteMessage) {
        // onMessageReceived runs in a FutureTask on a new thread; the task's isDone tells when it
        // has returned.
        val call = service.let { FutureTask { it.onMessageReceived(message) } }.also { Thread(it).start() }
        // The lambda yields true once the call is done and null before, so the main looper keeps
        // running until the service has returned.
        awaitMainLooper { call.isDone.takeIf { it } }
        // get rethrows anything the service threw, wrapped in ExecutionException, and times out if
        // the call has not finished within one second.
        call.get(1, TimeUnit.SECONDS)
    }

    /**
     * Spreads the pairs into the message's data map; with a repeated key, the last value wins.
     */
    private fun message(vararg data: Pair<String, String>) = RemoteMessage.Builder("app").setData(mapOf(*data)).build()

    companion object {
        // The hidden keys the service tests (hex values, returned unchanged by the XTN stand-in)
        const val VISIBLE = "da3ec75b92866a0711c86f4b848e29a846d229b058a35591a437561880c855f1"
        const val SYNC = "69e38a12a9d5585bb99ff4b030c8b31be5a45c34e8813989b6e2bb323cadce2e"
        const val ENTITIES = "4e9614bd755fade199bd1dd664666619ec2c09d78e0837caa88b5a50abe1e299"
        // NotificationParser reads the event under a hidden "" string: the stand-in's name of that method
        const val EVENT = "NotificationParser.kt#parseNotification"
    }
}
