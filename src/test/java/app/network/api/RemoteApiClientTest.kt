package app.network.api

import android.app.Application
import android.os.Looper
import androidx.preference.PreferenceManager
import backend.BackendStandIn
import com.android.volley.VolleyError
import com.google.firebase.FirebaseApp
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.model.VehiclesNicknameResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteApiClientTest {

    private val backend = BackendStandIn().start().apply { addVehicle("u1", "VIN1") }
    private val context = RuntimeEnvironment.getApplication().also { FirebaseApp.initializeApp(it) }
    private val api = RemoteApiClient(context).also {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(RemoteApiClient.BASE_URL_KEY, backend.baseUrl).commit()
    }

    @After
    fun stop() {
        api.queue.stop()
        backend.stop()
    }

    private fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (value() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return value() ?: throw AssertionError("no answer from " + backend.requests())
    }

    @Test
    fun nicknameReachesTheStandInAndItsAnswerTheListener() {
        var answer: VehiclesNicknameResponse? = null
        api.updateVehicleNickname("u1", "VIN1", "Red", { answer = it }, { throw AssertionError(it) })
        await { answer }
        assertEquals("Red", backend.vehicles("u1").single().nickname)
    }

    @Test
    fun unknownVinReachesTheErrorListener() {
        var error: VolleyError? = null
        api.getVehicleInfo("u1", "VIN2", { fail() }, { error = it })
        assertEquals(404, (await { error }.cause as ApiException).statusCode)
        assertEquals(listOf("GET /getVehicleInfo/u1/VIN2"), backend.requests())
    }
}
