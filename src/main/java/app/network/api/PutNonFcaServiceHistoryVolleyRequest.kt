/*
 * Sends a PutNonFcaServiceHistoryRequest as the JSON body of a PUT and parses the reply as
 * PutNonFcaServiceHistoryResponse.
 */
package app.network.api

import app.net.request.WearSyncRequest
import com.android.volley.Request
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.servicescheduler.PutNonFcaServiceHistoryRequest
import com.zaldetra.global.telrerio.model.servicescheduler.PutNonFcaServiceHistoryResponse
import com.google.gson.Gson

class PutNonFcaServiceHistoryVolleyRequest constructor(
    putNonFcaServiceHistoryRequest: PutNonFcaServiceHistoryRequest,
    path: String,
    listener: Response.Listener<PutNonFcaServiceHistoryResponse>,
    errorListener: Response.ErrorListener,
    clazz: Class<PutNonFcaServiceHistoryResponse>
) : WearSyncRequest<PutNonFcaServiceHistoryResponse>(
    Request.Method.PUT,
    path,
    clazz,
    listener,
    errorListener
) {
    /**
     * Computed once when the request is built, so every getBodyString call returns the same text
     * and later changes to the model are not reflected.
     */
    private val bodyString: String = Gson().toJson(putNonFcaServiceHistoryRequest)

    override fun getBodyString(): String {
        return bodyString
    }

}
