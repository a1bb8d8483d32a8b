/*
 * Looks up three VINs through VinEntryViewModel against a BackendStandIn that knows only VIN: the
 * known one yields the vehicle, the unknown 17-character one the not-found event, and the
 * seven-character one neither starts a lookup nor reaches the backend.
 */
package app.pattern.text.email

import androidx.lifecycle.SavedStateHandle
import backend.BackendStandIn
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.serve
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

/** The VIN typed on the add-vehicle VIN entry screen, looked up through the started app's repository. */
@RunWith(AppTestRunner::class)
class VinEntryLookupTest {

    private fun viewModel(vin: String) = VinEntryViewModel(SavedStateHandle()).apply {
        // An empty observer keeps vinValidity active while the input is set and the lookup runs.
        vinValidity.observeForever {}
        setVinInput(vin)
        lookupVin()
    }

    /**
     * Waits until lookingUpObservable is back to false; null and true both keep it waiting.
     */
    private fun lookup(vin: String) = viewModel(vin).apply { awaitMainLooper { lookingUpObservable.value?.takeIf { !it } } }

    @Test
    fun aKnownVinIsFoundAnUnknownOneIsNotAndAnInvalidOneIsNotSent() {
        val backend = serve(BackendStandIn().start().apply { addVehicle("u1", VIN, nickname = "Panda") })
        val found = lookup(VIN)
        val unknown = lookup(UNKNOWN)
        // Not awaited, because no lookup is expected to begin, which the null lookingUp value
        // asserts below.
        val invalid = viewModel("ZFA3120")
        backend.stop()
        assertEquals(VIN to "u1", found.vehicleFoundObservable.value?.peekContent()?.let { it.vin to it.userId })
        assertNull(found.notFoundEventObservable.value)
        assertNotNull(unknown.notFoundEventObservable.value)
        assertNull(unknown.vehicleFoundObservable.value)
        assertNull(invalid.lookingUpObservable.value)
        assertEquals(listOf("GET /getVehicleDetailsFromVin/$VIN", "GET /getVehicleDetailsFromVin/$UNKNOWN"), backend.requests())
    }

    companion object {
        const val VIN = "ZFA31200000000001"
        const val UNKNOWN = "ZFA31200000000002"
    }
}
