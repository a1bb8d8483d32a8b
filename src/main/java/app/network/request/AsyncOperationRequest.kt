/*
 * Builds a WearSyncRequest whose body is the given CNowRequest serialized to JSON, with
 * AsyncOperationApi.Post.Response passed as the response type for the listener.
 */
package app.network.request

import com.android.volley.Response
import com.zaldetra.global.telrerio.model.AsyncOperationApi
import com.zaldetra.global.telrerio.model.CNowRequest
import com.google.gson.GsonBuilder
import app.net.request.WearSyncRequest

class AsyncOperationRequest(
    baseErrorUrl: String,
    val request: CNowRequest,
    listener: Response.Listener<AsyncOperationApi.Post.Response>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<AsyncOperationApi.Post.Response>(
    baseErrorUrl,
    AsyncOperationApi.Post.Response::class.java,
    listener,
    errorListener
) {
    override fun getBodyString(): String {
        return GsonBuilder().disableHtmlEscaping().create().toJson(request)
    }
}
