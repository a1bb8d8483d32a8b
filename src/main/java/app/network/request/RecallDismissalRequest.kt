/*
 * Posts a RecallDismissalRequestBody as JSON through WearSyncRequest and parses the reply as
 * StatusResponse.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.RecallDismissalRequestBody
import com.google.gson.Gson

class RecallDismissalRequest(path: String, private val recallDismissalBody: RecallDismissalRequestBody, listener: Response.Listener<StatusResponse>,
                             errorListener: Response.ErrorListener): WearSyncRequest<StatusResponse>(path, StatusResponse::class.java, listener, errorListener) {
    /**
     * Default Gson drops null fields, so an unset property is absent from the JSON rather than
     * sent as null.
     */
    override fun getBodyString(): String {
        return Gson().toJson(recallDismissalBody)
    }
}
