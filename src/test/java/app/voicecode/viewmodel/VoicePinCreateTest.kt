/*
 * Calls the repository's createVoicePin for VIN1 with PIN 4321 on an IO coroutine and waits on the
 * main looper until the result is set. It checks that the call returned ApiResult.Success and that
 * the backend now holds 4321 as VIN1's voice PIN.
 */
package app.voicecode.viewmodel

import app.data.repository.ApiResult
import backend.BackendStandIn
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.model.voicecode.CreateVoicePinRequest
import com.zaldetra.global.telrerio.serve
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.atomic.AtomicReference

@RunWith(AppTestRunner::class)
class VoicePinCreateTest {

    @Test
    fun newVoicePinFromTheCreateScreenIsSetOnTheBackendForTheVehicle() {
        val backend = serve(BackendStandIn().start().apply { addVehicle("u1", "VIN1") })
        val sent = AtomicReference<ApiResult<Any>>()
        // The suspend call runs off the test thread; the AtomicReference carries its result back,
        // and get() stays null until it is set.
        CoroutineScope(Dispatchers.IO).launch {
            sent.set(FcaApplication.repository.createVoicePin("brand", "VIN1", CreateVoicePinRequest("4321")))
        }
        val result = awaitMainLooper { sent.get() }
        backend.stop()
        assertTrue(result is ApiResult.Success)
        assertEquals("4321", backend.voicePin("VIN1"))
    }
}
