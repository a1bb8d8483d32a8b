/*
 * Gives the backend one notification for u1 and one for u2, sets u1 as the current user and loads
 * notifications through MainViewModel. It waits until notificationsRefresh is true, then checks
 * that only u1's notification came back and that the single request was for u1.
 */
package app.viewmodel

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
class MainViewModelNotificationsTest {

    @Test
    fun bellFetchExposesTheUsersNotificationsFromTheBackend() {
        val backend = serve(BackendStandIn().start())
        backend.addNotification("u1", "VIN1", "RDL", "Doors locked")
        backend.addNotification("u2", "VIN2", "HBLF", "Horn")
        Security.addProvider(AndroidKeyStoreProvider())
        FcaApplication.repository.getCurrentVehicleState().value!!.userId = "u1"
        val viewModel = MainViewModel().apply { loadNotifications() }
        // takeIf turns false into null, so the block gives a value only once the refresh flag is
        // true.
        awaitMainLooper { viewModel.notificationsRefresh().value?.takeIf { it } }
        // Notifications come in groups; flatMap joins every group's items, and orEmpty treats a
        // missing item list as empty.
        val items = viewModel.notificationResponse().value?.notifications?.flatMap { it.items.orEmpty() }
        assertEquals(listOf("VIN1" to "Doors locked"), items?.map { it.vin to it.title })
        assertEquals(listOf("GET /fetchNotifications/u1/1"), backend.requests())
        backend.stop()
    }
}
