package app.viewmodel

import android.os.Looper
import androidx.preference.PreferenceManager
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
class MainViewModelNotificationsTest {

    @Test
    fun bellFetchExposesTheUsersNotificationsFromTheBackend() {
        val backend = BackendStandIn().start()
        backend.addNotification("u1", "VIN1", "RDL", "Doors locked")
        backend.addNotification("u2", "VIN2", "HBLF", "Horn")
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(RemoteApiClient.BASE_URL_KEY, backend.baseUrl).commit()
        Security.addProvider(AndroidKeyStoreProvider())
        FcaApplication.repository.getCurrentVehicleState().value!!.userId = "u1"
        val viewModel = MainViewModel().apply { loadNotifications() }
        val end = System.currentTimeMillis() + 10_000
        while (viewModel.notificationsRefresh().value != true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val items = viewModel.notificationResponse().value?.notifications?.flatMap { it.items.orEmpty() }
        assertEquals(listOf("VIN1" to "Doors locked"), items?.map { it.vin to it.title })
        assertEquals(listOf("GET /fetchNotifications/u1/1"), backend.requests())
        backend.stop()
    }
}
