/*
 * Passes a successful discovery result holding VIN1 straight into RemoteVehicleService's
 * onDiscoveryResult, using the started app's repository, DAOs and cache. The cached selected
 * vehicle must become VIN1. The service is given a dispatcher that drops every task, so the
 * selection has to be made on the calling thread, not in work sent to that dispatcher.
 */
package app.data.repository

import androidx.lifecycle.MutableLiveData
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.DiscoveryVehiclesDao
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.model.DiscoveryVehiclesResponse
import com.zaldetra.global.telrerio.model.VehicleResponse
import kotlinx.coroutines.asCoroutineDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.security.Security
import java.util.concurrent.Executor

@RunWith(AppTestRunner::class)
class DiscoveryResultSyncTest {

    @Test
    fun syncAfterASuccessfulDiscoverySelectsTheDiscoveredVehicle() {
        Security.addProvider(AndroidKeyStoreProvider())
        val repository = FcaApplication.repository
        val started = repository.api
        // The background dispatcher has not run its work yet when the sync starts
        val waiting = Executor { }.asCoroutineDispatcher()
        // Built from the started repository's own parts, so it writes to the same cache that the
        // assertion reads.
        val service = RemoteVehicleService(started.api, started.cache, started.mqtt, started.stateLiveData, started.preferences, waiting)
        // Found by its exact parameter types and made accessible; any change to that signature
        // makes getDeclaredMethod throw NoSuchMethodException.
        RemoteVehicleService::class.java.getDeclaredMethod(
            "onDiscoveryResult", MutableLiveData::class.java, DiscoveryVehiclesDao::class.java, VehicleDao::class.java,
            VehicleRepository::class.java, ApiResult2::class.java
        ).apply { isAccessible = true }.invoke(
            service, MutableLiveData<ApiResult2<Boolean>>(), repository.discoveryVehiclesDao, repository.vehicleDao, repository,
            ApiResult2.success(DiscoveryVehiclesResponse(arrayListOf(VehicleResponse(vin = "VIN1"))))
        )
        assertEquals("VIN1", started.cache.vehicle.vin)
    }
}
