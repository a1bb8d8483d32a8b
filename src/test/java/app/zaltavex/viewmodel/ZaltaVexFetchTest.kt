/*
 * Gives the backend pre-delivery cards for VIN1 and VIN2, makes VIN1 the current vehicle and
 * stores the first name Ada in preferences. It fetches through ZaltaVexViewModel and checks that
 * only VIN1's card reaches the dashboard. It also checks that firstName is Ada and that the one
 * request was for VIN1.
 */
package app.zaltavex.viewmodel

import backend.BackendStandIn
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.serve
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Preferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ZaltaVexFetchTest {

    @Test
    fun preDeliveryCardsOfTheSessionVehicleAndTheStoredFirstNameReachTheDashboard() {
        val backend = serve(BackendStandIn().start().apply {
            addPreDeliveryCard("VIN1", "Delivery", "Week 12")
            // A second vehicle's card that must be left out, which shows the fetch uses only the
            // current vehicle's VIN.
            addPreDeliveryCard("VIN2", "Other")
        })
        val repository = FcaApplication.repository
        repository.getCurrentState().vehicle.vin = "VIN1"
        repository.preferencesDao.insert(Preferences(firstName = "Ada"))
        val viewModel = ZaltaVexViewModel()
        val response = viewModel.response.apply { observeForever {} }
        viewModel.fetchZaltaVex()
        awaitMainLooper { response.value }
        backend.stop()
        // peekContent reads the event's content without consuming it.
        assertEquals(listOf("Delivery" to "Week 12"), response.value?.peekContent()?.dashboard?.map { it.title to it.subtitle })
        assertEquals("Ada", viewModel.firstName.value)
        assertEquals(listOf("GET /getZaltaVex/VIN1"), backend.requests())
    }
}
