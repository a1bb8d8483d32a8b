/*
 * With a VIN1 image cached just now, a forced fetch must still send a getVehicleImage request to
 * the local backend.
 */
package app.data.repository

import backend.BackendStandIn
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.data.local.VehicleImageEntity
import com.zaldetra.global.telrerio.serve
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class VehicleImageForcedRefreshTest {

    @Test
    fun forcedRefreshAsksTheBackendEvenWithAFreshCachedImage() {
        val backend = serve(BackendStandIn().start())
        val repository = FcaApplication.repository
        // The current timestamp makes the cached entry as fresh as possible, so only the forced
        // flag can cause a request.
        runBlocking { repository.vehicleImageDao.insert(VehicleImageEntity("VIN1", "https://img/1", System.currentTimeMillis())) }
        repository.fetchVehicleImage("VIN1", true, 100) { }
        // Waits for the first request path containing /getVehicleImage/; null means none was sent.
        val request = awaitMainLooper { backend.requests().firstOrNull { "/getVehicleImage/" in it } }
        backend.stop()
        assertNotNull(request)
    }
}
