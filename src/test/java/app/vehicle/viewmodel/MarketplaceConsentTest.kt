/*
 * Loads product 7 for VIN1 through MarketplaceViewModel with partners skipped. It checks that
 * productStatus settles on SUCCESS and that the backend recorded exactly one consent, pairing VIN1
 * with product 7.
 */
package app.vehicle.viewmodel

import app.data.repository.ApiResult2
import backend.BackendStandIn
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.serve
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class MarketplaceConsentTest {

    @Test
    fun consentForTheVehicleReachesTheBackendAndTheConsentScreensStatus() {
        val backend = serve(BackendStandIn().start().apply { addVehicle("u1", "VIN1") })
        val viewModel = MarketplaceViewModel(vinOverride = "VIN1", skipPartners = true)
        viewModel.loadProduct("7")
        // takeIf turns LOADING into null, so the block gives a value only once the status has
        // settled.
        val status = awaitMainLooper { viewModel.productStatus.value?.takeIf { it != ApiResult2.Status.LOADING } }
        backend.stop()
        assertEquals(ApiResult2.Status.SUCCESS, status)
        assertEquals(setOf("VIN1" to "7"), backend.consents())
    }
}
