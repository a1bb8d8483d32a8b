/*
 * A local HttpServer answers any path with {"valid":false} and status 200, and RemoteApiClient's
 * base URL is pointed at it. The test validates a QR code through EnrollmentViewModel. Once
 * busyState turns false, the error event must carry REJECTED as its message.
 */
package app.enrollment.viewmodel

import androidx.preference.PreferenceManager
import app.network.api.RemoteApiClient
import com.sun.net.httpserver.HttpServer
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCode2FACode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

/** A code that the server checks and reports as not valid reaches the screen as an error. */
@RunWith(AppTestRunner::class)
class EnrollmentCodeCheckTest {

    @Test
    fun aCodeTheServerReportsAsNotValidIsPublishedAsAnError() {
        // Port 0 lets the system pick a free port, read back from server.address below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val body = """{"valid":false}""".toByteArray()
                // Giving the body length up front sends a fixed-length response.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // commit writes the base URL under BASE_URL_KEY at once, before the validation request is
        // made.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(RemoteApiClient.BASE_URL_KEY, "http://127.0.0.1:${server.address.port}").commit()
        val qr = EnrollmentViewModel().apply { validateQrCode(EnrollmentQRCode2FACode("123456")) }
        // takeIf turns true into null, so waiting goes on until busyState is false.
        awaitMainLooper { qr.busyState.value?.takeIf { !it } }
        server.stop(0)
        assertEquals(REJECTED, qr.errors.value?.content?.message)
    }

    companion object {
        /**
         * The text form of a successful result wrapping valid=false.
         */
        const val REJECTED = "Success(data=EnrollmentQRCodeValidateResponse(valid=false))"
    }
}
