/*
 * Checks that LocationResumeCallback, given a successful result that holds no location, resumes
 * the waiting coroutine with null instead of leaving it suspended.
 */
package com.zaldetra.global.telrerio.fragment.dashboardmap

import app.data.repository.ApiResult2
import com.zaldetra.global.telrerio.data.local.LastKnownLocation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertNull
import org.junit.Test

class LocationResumeCallbackTest {

    @Test
    fun successWithoutALocationResumesTheRefreshWithNone() {
        val location = runBlocking {
            // The two-second limit turns a callback that never resumes into a timeout exception
            // instead of a test that hangs.
            withTimeout(2_000) {
                suspendCancellableCoroutine<LastKnownLocation?> {
                    LocationResumeCallback(it).invoke(ApiResult2.success<LastKnownLocation?>(null))
                }
            }
        }
        assertNull(location)
    }
}
