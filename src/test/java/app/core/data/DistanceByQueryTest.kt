/*
 * Asks MapUtils for the driving distance to Turin with an application context that has no location
 * permission. The callback's onFailure must have run before the call returns.
 */
package app.core.data

import com.google.maps.PendingResult
import com.google.maps.model.DistanceMatrix
import com.zaldetra.global.telrerio.AppTestRunner
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The driving distance to a searched place, from the device's position. */
@RunWith(AppTestRunner::class)
class DistanceByQueryTest {

    @Test
    fun withoutLocationPermissionTheCallbackGetsAFailure() {
        // Set only by onFailure; onResult ignores its result, so a success leaves this null and
        // fails the assertion.
        var failure: Throwable? = null
        MapUtils.requestDistanceMatrixByQuery(RuntimeEnvironment.getApplication(), "Turin", object : PendingResult.Callback<DistanceMatrix> {
            override fun onResult(result: DistanceMatrix?) {}
            override fun onFailure(e: Throwable?) { failure = e }
        })
        assertNotNull(failure)
    }
}
