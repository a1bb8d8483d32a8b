/*
 * A local HttpServer answers any path with {"valid":false} and status 200, and RemoteApiClient's
 * base URL is pointed at it. The test validates an SMS OTP code through EnrollmentViewModel. When
 * busyState turns false, the error event must carry REJECTED, the same text the QR code test
 * expects.
 */
package app.enrollment.viewmodel

import androidx.preference.PreferenceManager
import app.network.api.RemoteApiClient
import com.sun.net.httpserver.HttpServer
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentSMSOTPCodeOperation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

/** An SMS code that the server checks and reports as not valid reaches the screen as an error. */
@RunWith(AppTestRunner::class)
class EnrollmentSmsCodeCheckTest {

    @Test
    fun anSmsCodeTheServerReportsAsNotValidIsPublishedAsAnError() {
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
        val sms = EnrollmentViewModel().apply { validateSmsOtp(EnrollmentSMSOTPCodeOperation("123456")) }
        // takeIf turns true into null, so waiting goes on until busyState is false.
        awaitMainLooper { sms.busyState.value?.takeIf { !it } }
        server.stop(0)
        assertEquals(REJECTED, sms.errors.value?.content?.message)
    }

    companion object {
        /**
         * The same text as the QR test's expected message, response type name included.
         */
        const val REJECTED = "Success(data=EnrollmentQRCodeValidateResponse(valid=false))"
    }
}
