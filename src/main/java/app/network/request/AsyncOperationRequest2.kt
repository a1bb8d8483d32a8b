/*
 * Builds a WearSyncRequest whose body is an AsyncOperationApi.Post.Request sent as JSON, and whose
 * reply is parsed as AsyncOperationApi.Post.Response.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.AsyncOperationApi
import com.google.gson.Gson

class AsyncOperationRequest2(path: String, request: AsyncOperationApi.Post.Request,
                            responseListener: Response.Listener<AsyncOperationApi.Post.Response>,
                            errorListener: Response.ErrorListener) : WearSyncRequest<AsyncOperationApi.Post.Response>(path, AsyncOperationApi.Post.Response::class.java, responseListener, errorListener) {
    /**
     * The JSON is made once at construction, so later changes to the request object do not change
     * the body that is sent.
     */
    private val bodyString: String = Gson().toJson(request)

    override fun getBodyString(): String {
        return bodyString
    }
}
