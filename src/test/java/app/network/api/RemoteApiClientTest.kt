/*
 * Drives the application's shared request queue against a local BackendStandIn that knows one
 * vehicle, VIN1 of user u1, and checks the success listener, the error listener and the exact
 * requests the backend recorded.
 */
package app.network.api

import backend.BackendStandIn
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.serve
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.model.AppVersionConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class RemoteApiClientTest {

    /**
     * A new backend is started for each test, since JUnit creates a new instance of the class per
     * test method.
     */
    private val backend = serve(BackendStandIn().start().apply { addVehicle("u1", "VIN1") })
    private val api = FcaApplication.requestQueue

    @After
    fun stop() {
        // Both are stopped after every test, the queue before the backend it sends to.
        api.queue.stop()
        backend.stop()
    }

    /**
     * Fails with the list of requests the backend did receive when no value arrives, which shows
     * whether the call was sent at all.
     */
    private fun <T> await(value: () -> T?): T = awaitMainLooper(value) ?: throw AssertionError("no answer from " + backend.requests())

    @Test
    fun appConfigCheckReachesTheStandInAndItsConfigTheSession() {
        backend.tncJson = """{"terms":"v2"}"""
        backend.latestAppVersion = "2.0.0"
        val cacheManager = FcaApplication.settings
        var versions: List<AppVersionConfig>? = null
        api.getAppConfig(
            response = { config ->
                cacheManager.primaryConfig = cacheManager.parseJsonObject(config.tncJson)
                versions = config.appConfig
            },
            error = { throw AssertionError(it) }
        )
        assertEquals("2.0.0", await { versions }.single().latestAppVersion)
        assertEquals("v2", cacheManager.primaryConfig!!.get("terms").asString)
        assertEquals(listOf("GET /getAppConfig"), backend.requests())
    }

    @Test
    fun unknownVinReachesTheErrorListener() {
        var error: VolleyError? = null
        // VIN2 was never added for u1, so the status is read from the ApiException carried as the
        // error's cause.
        api.getVehicleInfo("u1", "VIN2", { fail() }, { error = it })
        assertEquals(404, (await { error }.cause as ApiException).statusCode)
        assertEquals(listOf("GET /getVehicleInfo/u1/VIN2"), backend.requests())
    }
}
