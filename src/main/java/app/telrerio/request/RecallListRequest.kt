/*
 * Ties ApiRequest to RecallList through its class token, so listener receives RecallList and
 * errorListener receives any failure.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.RecallList

class RecallListRequest(
    url: String,
    listener: Response.Listener<RecallList>,
    errorListener: Response.ErrorListener
) : ApiRequest<RecallList>(
    url, RecallList::class.java, listener, errorListener
)
