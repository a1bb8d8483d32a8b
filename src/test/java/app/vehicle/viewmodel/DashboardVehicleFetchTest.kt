package app.vehicle.viewmodel

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.data.repository.ApiResult2
import app.network.api.RemoteApiClient
import backend.BackendStandIn
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.Security

@RunWith(AppTestRunner::class)
class DashboardVehicleFetchTest {

    @Test
    fun standInsVehicleOfTheUserReachesTheDashboardViewModel() {
        val backend = BackendStandIn().start().apply { addVehicle("u1", "VIN1", nickname = "Panda") }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(RemoteApiClient.BASE_URL_KEY, backend.baseUrl).commit()
        Security.addProvider(AndroidKeyStoreProvider())
        val repository = FcaApplication.repository
        repository.getCurrentVehicleState().value!!.userId = "u1"
        val details = DashboardViewModel().getVehicleDetails().apply { observeForever {} }
        repository.apiBridge.refresh(MutableLiveData<ApiResult2<Boolean>>(), repository.discoveryVehiclesDao, repository.vehicleDao, false)
        val end = System.currentTimeMillis() + 10_000
        while (details.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        backend.stop()
        assertEquals("VIN1" to "Panda", details.value?.vehicle?.let { it.vin to it.nickname })
        assertEquals(listOf("GET /getDiscoveryVehicles/u1"), backend.requests())
    }
}
