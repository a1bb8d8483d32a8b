/*
 * Posts a ChargeStationLocatorModel.Post.Request as JSON through WearSyncRequest, passing the
 * response class so it can decode ChargeStationLocatorModel.Post.Response for the listener.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel
import com.google.gson.GsonBuilder

class ChargeStationLocatorPostRequest(
    url: String,
    val request: ChargeStationLocatorModel.Post.Request,
    listener: Response.Listener<ChargeStationLocatorModel.Post.Response>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<ChargeStationLocatorModel.Post.Response>(url, ChargeStationLocatorModel.Post.Response::class.java, listener, errorListener) {
    override fun getBodyString(): String {
        // This is the same Gson setup as the other locator request: no HTML escaping, and null
        // fields are left out of the JSON.
        return GsonBuilder().disableHtmlEscaping().create().toJson(request)
    }
}
