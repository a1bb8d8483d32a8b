package app.vehicle.viewmodel

import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class SecureDeliveryPartnersErrorTest {

    @Test
    fun aPartnerLoadFailingWithoutAnApiErrorReportsTheError() {
        // No backend is set, so the request fails with an error whose cause is not an ApiException
        val viewModel = SecureDeliveryViewModel().apply { partnersErrorLive.observeForever {} }
        viewModel.loadPartners()
        assertNotNull(awaitMainLooper { viewModel.partnersErrorLive.value })
    }
}
