/*
 * Posts a BitlyURLRequestData as JSON through WearSyncRequest, with ExpandBitlyURLResponse passed
 * as the response type; a new Gson rebuilds the body on each getBodyString call.
 */
package app.network.request

import com.android.volley.Response
import com.zaldetra.global.telrerio.model.enrollment.BitlyURLRequestData
import com.zaldetra.global.telrerio.model.enrollment.ExpandBitlyURLResponse
import com.google.gson.Gson
import app.net.request.WearSyncRequest

class ExpandBitlyUrlRequest(
    baseErrorUrl: String,
    val urlRequest: BitlyURLRequestData,
    listener: Response.Listener<ExpandBitlyURLResponse>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<ExpandBitlyURLResponse>(
    baseErrorUrl,
    ExpandBitlyURLResponse::class.java,
    listener,
    errorListener
) {
    override fun getBodyString(): String {
        // Plain Gson drops null fields of urlRequest from the body rather than writing them as
        // explicit nulls.
        return Gson().toJson(urlRequest)
    }
}
