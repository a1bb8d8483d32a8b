/*
 * Runs a vehicle fetch against a BackendStandIn that holds VIN1, nicknamed Panda, for user u1, and
 * checks that the vehicle reaches DashboardViewModel's vehicle details. The user id is set on the
 * repository's current vehicle state first, and the details are observed before the api bridge
 * refresh is triggered. The main looper then runs until the details hold a value. The backend must
 * have received exactly one request, for u1's discovery vehicles.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.repository.ApiResult2
import backend.BackendStandIn
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.serve
import com.zaldetra.global.telrerio.application.FcaApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.security.Security

@RunWith(AppTestRunner::class)
class DashboardVehicleFetchTest {

    @Test
    fun standInsVehicleOfTheUserReachesTheDashboardViewModel() {
        val backend = serve(BackendStandIn().start().apply { addVehicle("u1", "VIN1", nickname = "Panda") })
        Security.addProvider(AndroidKeyStoreProvider())
        val repository = FcaApplication.repository
        repository.getCurrentVehicleState().value!!.userId = "u1"
        // An empty observeForever keeps the LiveData active without a lifecycle owner, so it
        // receives updates.
        val details = DashboardViewModel().getVehicleDetails().apply { observeForever {} }
        repository.apiBridge.refresh(MutableLiveData<ApiResult2<Boolean>>(), repository.discoveryVehiclesDao, repository.vehicleDao, false)
        awaitMainLooper { details.value }
        // requests() is read after stop(), so the recorded requests outlive the server.
        backend.stop()
        assertEquals("VIN1" to "Panda", details.value?.vehicle?.let { it.vin to it.nickname })
        assertEquals(listOf("GET /getDiscoveryVehicles/u1"), backend.requests())
    }
}
