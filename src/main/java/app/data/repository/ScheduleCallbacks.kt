package app.data.repository

import com.android.volley.Response
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.AsyncOperationApi
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Resumes [continuation] with the correlation id and timeout (minutes) of an accepted schedule request. */
class ScheduleSuccessCallback(
    private val continuation: CancellableContinuation<Pair<String?, Long?>>
) : Response.Listener<AsyncOperationApi.Post.Response> {
    override fun onResponse(response: AsyncOperationApi.Post.Response?) {
        continuation.resume(Pair(response?.correlationId, response?.asyncRespTimeout))
    }
}

/** Resumes [continuation] with the error of a rejected schedule request. */
class ScheduleFailureCallback(
    private val continuation: CancellableContinuation<Pair<String?, Long?>>
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        continuation.resumeWithException(error)
    }
}
