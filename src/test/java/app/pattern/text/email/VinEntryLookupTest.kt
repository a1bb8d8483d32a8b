package app.pattern.text.email

import androidx.lifecycle.SavedStateHandle
import backend.BackendStandIn
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.serve
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The VIN typed on the add-vehicle VIN entry screen, looked up through the started app's repository. */
@RunWith(AppTestRunner::class)
class VinEntryLookupTest {

    private val backend = serve(BackendStandIn().start().apply { addVehicle("u1", VIN, nickname = "Panda") })

    @After
    fun stop() = backend.stop()

    private fun lookup(vin: String): VinEntryViewModel = VinEntryViewModel(SavedStateHandle()).apply {
        vinValidity.observeForever {}
        setVinInput(vin)
        lookupVin()
        awaitMainLooper { lookingUpObservable.value?.takeIf { !it } }
    }

    @Test
    fun aKnownVinGivesTheVehicleFound() {
        val viewModel = lookup(VIN)
        assertEquals(VIN to "u1", viewModel.vehicleFoundObservable.value?.peekContent()?.let { it.vin to it.userId })
        assertNull(viewModel.notFoundEventObservable.value)
        assertEquals(listOf("GET /getVehicleDetailsFromVin/$VIN"), backend.requests())
    }

    @Test
    fun anUnknownVinIsNotFoundAndAnInvalidOneIsNotSent() {
        assertTrue(lookup("ZFA31200000000002").notFoundEventObservable.value != null)
        VinEntryViewModel(SavedStateHandle()).apply {
            vinValidity.observeForever {}
            setVinInput("ZFA3120")
            lookupVin()
            assertNull(lookingUpObservable.value)
        }
        assertEquals(listOf("GET /getVehicleDetailsFromVin/ZFA31200000000002"), backend.requests())
    }

    companion object {
        const val VIN = "ZFA31200000000001"
    }
}
