/*
 * Makes VIN1 the settings' current vehicle and submits the profile with an empty document list
 * through VehicleLegalViewModel. It checks that the backend received a single request naming VIN1
 * and that the banner event shows SUCCESS.
 */
package app.vehicle.viewmodel

import backend.BackendStandIn
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.serve
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** Accepting the vehicle's pending legal documents (MainActivity) completes the profile of the current vehicle. */
@RunWith(AppTestRunner::class)
class VehicleLegalSubmitTest {

    @Test
    fun acceptedDocumentsCompleteTheProfileOfTheCurrentVehicle() {
        val backend = serve(BackendStandIn().start().apply { addVehicle("u1", "VIN1") })
        FcaApplication.settings.vehicle = VehicleResponse("VIN1")
        val viewModel = VehicleLegalViewModel().apply { banner.observeForever {} }
        viewModel.submitProfile(docs = emptyList())
        // peekContent reads the event's content without consuming it.
        val banner = awaitMainLooper { viewModel.banner.value }?.peekContent()
        backend.stop()
        // Requests read as method then path, as in "GET /getDiscoveryVehicles/u1"; split('/')
        // gives "GET ", then the first segment, then the second, so index 2 must be the VIN.
        assertEquals("VIN1", backend.requests().single().split('/')[2])
        assertEquals(BannerType.SUCCESS, banner)
    }
}
