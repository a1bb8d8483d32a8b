/*
 * Posts a ScheduleV1 request model as JSON and expects an async-operation response back.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.AsyncOperationApi
import com.zaldetra.global.telrerio.model.ScheduleV1Model
import com.google.gson.GsonBuilder

class ScheduleV1Request(
    url: String,
    private val request: ScheduleV1Model.Post.Request,
    listener: Response.Listener<AsyncOperationApi.Post.Response>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<AsyncOperationApi.Post.Response>(url, AsyncOperationApi.Post.Response::class.java, listener, errorListener) {

    override fun getBodyString(): String {
        // HTML escaping is off, so <, > and = are written literally; a new Gson is built per call.
        val gson = GsonBuilder()
            .disableHtmlEscaping()
            .create()

        return gson.toJson(request)
    }

}
