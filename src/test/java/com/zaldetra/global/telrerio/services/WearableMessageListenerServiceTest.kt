/*
 * Starts an HTTP backend holding one vehicle of user u1, sets u1 as the current vehicle state's
 * user, and hands WearableMessageListenerService a CHARGE_NOW message whose JSON data carries the
 * VIN and a PIN token. The test then waits on the main looper until the backend logs a request,
 * and expects the charge-now POST, kept as one operation for VIN1.
 */
package com.zaldetra.global.telrerio.services

import backend.BackendStandIn
import com.google.android.gms.wearable.MessageEvent
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.serve
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

@RunWith(AppTestRunner::class)
class WearableMessageListenerServiceTest {

    @Test
    fun chargeNowFromTheWatchRequestsChargeNowOfItsVehicleFromTheBackend() {
        val backend = serve(BackendStandIn().start().apply { addVehicle("u1", "VIN1") })
        Security.addProvider(AndroidKeyStoreProvider())
        // The backend looks the vehicle up under the user ID in the path, so this must match the
        // account given to addVehicle.
        FcaApplication.repository.getCurrentVehicleState().value!!.userId = "u1"
        val event = object : MessageEvent {
            override fun getPath() = "CHARGE_NOW"
            override fun getData() = """{"vin":"VIN1","pin":{"token":"t1"}}""".toByteArray()
            override fun getSourceNodeId() = "watch"
            override fun getRequestId() = 1
        }
        Robolectric.buildService(WearableMessageListenerService::class.java).create().get().onMessageReceived(event)
        // Pumps the main looper until the backend's log holds at least one request, and returns
        // the first.
        val request = awaitMainLooper { backend.requests().firstOrNull() }
        backend.stop()
        assertEquals("POST /requestCNow/u1/VIN1/false", request)
        assertEquals("VIN1", backend.operations().single().vin)
    }
}
