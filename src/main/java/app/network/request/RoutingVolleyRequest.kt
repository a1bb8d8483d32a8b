/*
 * Posts a RoutingRequest through WearSyncRequest and expects a RoutingResponse, with the JSON body
 * built once when the request is constructed.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.routing.RoutingRequest
import com.zaldetra.global.telrerio.model.routing.RoutingResponse
import com.google.gson.Gson

class RoutingVolleyRequest (
    url: String,
    val request: RoutingRequest,
    listener: Response.Listener<RoutingResponse>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<RoutingResponse>(
    url,
    RoutingResponse::class.java,
    listener,
    errorListener
) {
    /**
     * The body is serialized at construction, so later changes to request are not sent. Plain Gson
     * keeps HTML escaping on, unlike the other requests here.
     */
    private val bodyString: String = Gson().toJson(request)

    override fun getBodyString(): String {
        return bodyString
    }
}
