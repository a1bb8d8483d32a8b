/*
 * Sends a ScheduleV2Model.Post.Request as JSON but parses the reply as
 * AsyncOperationApi.Post.Response, the same reply type that AsyncOperationRequest2 uses.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.AsyncOperationApi
import com.zaldetra.global.telrerio.model.ScheduleV2Model
import com.google.gson.GsonBuilder

/**
 * request is a public property, so callers can read back the model that gets serialized.
 */
class ScheduleV2Request(path: String, val request: ScheduleV2Model.Post.Request,
                            listener: Response.Listener<AsyncOperationApi.Post.Response>,
                            errorListener: Response.ErrorListener) : WearSyncRequest<AsyncOperationApi.Post.Response>(path, AsyncOperationApi.Post.Response::class.java, listener, errorListener) {
    /**
     * The JSON is built on each call, so it shows the state of request at that moment. Null fields
     * are sent as explicit nulls.
     */
    override fun getBodyString(): String {
        return GsonBuilder()
                .disableHtmlEscaping()
                .serializeNulls()
                .create().toJson(request)
    }
}
