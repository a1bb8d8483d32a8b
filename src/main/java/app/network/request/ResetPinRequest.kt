/*
 * Sends a ResetPin as JSON through WearSyncRequest and decodes the reply into another ResetPin for
 * the listener.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.ResetPin
import com.google.gson.GsonBuilder

class ResetPinRequest(
    url: String,
    val resetPin: ResetPin,
    listener: Response.Listener<ResetPin>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<ResetPin>(url, ResetPin::class.java, listener, errorListener) {
    override fun getBodyString(): String {
        // serializeNulls keeps unset fields as explicit JSON nulls, and HTML escaping is disabled.
        return GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(resetPin)
    }
}
