/*
 * Bridges a callback-style ApiResult2 to a suspended caller: success resumes the continuation with
 * its data, which may itself be null, and error resumes it with null.
 */
package com.zaldetra.global.telrerio.fragment.dashboardmap

import app.data.repository.ApiResult2
import com.zaldetra.global.telrerio.data.local.LastKnownLocation
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class LocationResumeCallback(
    private val continuation: CancellableContinuation<LastKnownLocation?>,
) : Function1<ApiResult2<LastKnownLocation?>, Unit> {
    override fun invoke(apiResult: ApiResult2<LastKnownLocation?>) {
        if (apiResult.status == ApiResult2.Status.SUCCESS) {
            continuation.resume(apiResult.data)
            return
        }
        // Any other status does nothing, so the caller stays suspended until a later invoke brings
        // success or error.
        if (apiResult.status == ApiResult2.Status.ERROR) {
            continuation.resume(null)
        }
    }
}
