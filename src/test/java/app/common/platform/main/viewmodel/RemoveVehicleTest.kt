/*
 * Runs a vehicle removal through RemoveVehicleViewModel against a local BackendStandIn holding two
 * vehicles for user u1, with VIN1 selected and the reason sold. The test waits on the main looper
 * for removeResult. It then expects a Success, only VIN2 left on the account, and exactly one
 * DELETE request naming VIN1.
 */
package app.common.platform.main.viewmodel

import app.data.repository.ApiResult
import backend.BackendStandIn
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.serve
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The remove-vehicle flow's last step: with the PIN, the started app's repository takes the vehicle off the account. */
@RunWith(AppTestRunner::class)
class RemoveVehicleTest {

    @Test
    fun thePinRemovesTheVehicleFromTheAccount() {
        val backend = serve(BackendStandIn().start().apply {
            addVehicle("u1", "VIN1")
            addVehicle("u1", "VIN2")
        })
        val viewModel = RemoveVehicleViewModel().apply {
            setVehicleId("VIN1")
            reason = "sold"
            // Observing keeps removeResult active while the call runs; the empty body ignores each
            // value.
            removeResult.observeForever {}
        }
        viewModel.removeVehicle("1234")
        val result = awaitMainLooper { viewModel.removeResult.value }?.peekContent()
        // Stopping before the assertions shuts the server down even when one of them fails.
        backend.stop()
        assertTrue(result.toString(), result is ApiResult.Success)
        assertEquals(listOf("VIN2"), backend.vehicles("u1").map { it.vin })
        assertEquals(listOf("DELETE /removeVehicleFromAccount/VIN1"), backend.requests())
    }
}
