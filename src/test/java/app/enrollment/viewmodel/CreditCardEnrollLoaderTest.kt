/*
 * Runs credit-card enrollment twice against the local backend, once with a blank VIN and once with
 * ZFA3120. Each run waits for an arbitration result, and anyLoading must be false both times.
 */
package app.enrollment.viewmodel

import androidx.lifecycle.SavedStateHandle
import backend.BackendStandIn
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.serve
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The credit-card enrollment load gives up on a VIN it cannot use: the loading indicator must end with it. */
@RunWith(AppTestRunner::class)
class CreditCardEnrollLoaderTest {

    @Test
    fun theLoadingIndicatorEndsWhenTheVinIsBlankOrItsLookupFails() {
        val backend = serve(BackendStandIn().start())
        val loading = listOf("", "ZFA3120").map { vin ->
            EnrollmentViewModel2(SavedStateHandle()).run {
                anyLoading.observeForever {}
                submitRegistration(vinToUse = vin)
                // The arbitration result marks where the load has given up; anyLoading is read
                // right after it.
                awaitMainLooper { arbitrationResultView.value }
                anyLoading.value
            }
        }
        backend.stop()
        assertEquals(listOf(false, false), loading)
    }
}
