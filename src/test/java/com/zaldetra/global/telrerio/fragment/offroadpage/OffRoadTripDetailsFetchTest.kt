/*
 * Starts a local backend, points the app's API client at it through serve, and stores one trip for
 * VIN1. The repository's trip-details request is then called twice on an IO coroutine: once for
 * that trip and once for the unknown trip t2. The main looper runs until the second call's failure
 * is recorded, because awaitMainLooper is the only place the test runs it.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import backend.BackendStandIn
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails
import com.zaldetra.global.telrerio.serve
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The individual trip details screen's fetch: the trip of the vehicle that the stand-in holds, or a failure for another one. */
@RunWith(AppTestRunner::class)
class OffRoadTripDetailsFetchTest {

    @Test
    fun tripDetailsFetchGivesTheVehiclesTripAndFailsForAnUnknownTrip() {
        // serve must come before the requests, because it sets the base-URL preference that the
        // client reads.
        val backend = serve(BackendStandIn().start())
        backend.addTrip("VIN1", "t1", 1_700_000_000_000L, listOf(45.0 to 7.0, 45.1 to 7.1, 45.2 to 7.2))
        var trip: ORPV2TripDetails? = null
        var failure: VolleyError? = null
        // Both calls run in one coroutine, so failure is set only after the first call has
        // returned; waiting for failure also waits for trip.
        CoroutineScope(Dispatchers.IO).launch {
            trip = FcaApplication.repository.requestOrpV2TripDetails("u1", "VIN1", "t1")
            try {
                FcaApplication.repository.requestOrpV2TripDetails("u1", "VIN1", "t2")
            } catch (e: VolleyError) {
                failure = e
            }
        }
        // If no failure arrives within ten seconds, the wait ends and the final assertTrue fails.
        awaitMainLooper { failure }
        backend.stop()
        assertEquals("t1", trip?.tripId)
        assertEquals(listOf(45.0, 45.1, 45.2), trip?.breadcrumbs?.map { it.latitude })
        assertEquals(120L, trip?.duration)
        assertTrue(failure != null)
    }
}
