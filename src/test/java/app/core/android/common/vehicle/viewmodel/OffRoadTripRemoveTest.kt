/*
 * Selects two off-road trips, t1 and t2, while the local backend holds only t2, then runs
 * OffRoadPagesViewModel's trip action for VIN1. The test expects one DELETE per selected trip, in
 * selection order. Because not every trip is removed, editEvent must carry a Failure.
 */
package app.core.android.common.vehicle.viewmodel

import app.data.repository.ApiResult
import backend.BackendStandIn
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.serve
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The off-road trips list's removal of the selected trips (OffRoadPagesActivity's confirmed trip action). */
@RunWith(AppTestRunner::class)
class OffRoadTripRemoveTest {

    @Test
    fun removingSelectedTripsReportsAFailureWhenOneOfThemIsNotRemoved() {
        val backend = serve(BackendStandIn().start())
        backend.addTrip("VIN1", "t2", 1_700_000_000_000L, listOf(45.0 to 7.0))
        // Each DELETE path in the expected requests ends with the VIN set here in the app
        // settings.
        FcaApplication.settings.vehicle = VehicleResponse("VIN1")
        val viewModel = OffRoadPagesViewModel().apply {
            editEvent.observeForever {}
            // Each call pairs a trip id with a segment id; s1 and s2 do not appear in the expected
            // request paths.
            setTripSelected("t1", "s1", true)
            setTripSelected("t2", "s2", true)
        }
        viewModel.handleTripAction()
        val result = awaitMainLooper { viewModel.editEvent.value }?.peekContent()
        backend.stop()
        assertEquals(listOf("DELETE /deleteOffRoadPageSegments/t1/VIN1", "DELETE /deleteOffRoadPageSegments/t2/VIN1"), backend.requests())
        assertTrue(result.toString(), result is ApiResult.Failure)
    }
}
