package com.zaldetra.global.telrerio.fragment.dashboardmap

import app.core.common.shared.data.ApiResult
import com.zaldetra.global.telrerio.data.local.LastKnownLocation
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class LocationResumeCallback(
    private val continuation: CancellableContinuation<LastKnownLocation?>,
) : Function1<ApiResult<LastKnownLocation>, Unit> {
    override fun invoke(apiResult: ApiResult<LastKnownLocation>) {
        if (apiResult.status == ApiResult.Status.SUCCESS && apiResult.data != null) {
            continuation.resume(apiResult.data)
            return
        }
        if (apiResult.status == ApiResult.Status.ERROR) {
            continuation.resume(null)
        }
    }
}
