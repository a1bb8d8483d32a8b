/*
 * Sends a ConfirmServiceSlotRequestDataClass as the JSON body of a WearSyncRequest that decodes a
 * ConfirmServiceSlotResponse.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.securedeliveryservice.ConfirmServiceSlotRequestDataClass
import com.zaldetra.global.telrerio.model.securedeliveryservice.ConfirmServiceSlotResponse
import com.google.gson.GsonBuilder

class ConfirmServiceSlotRequest(
    url: String,
    val serviceSlotRequest: ConfirmServiceSlotRequestDataClass,
    listener: Response.Listener<ConfirmServiceSlotResponse>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<ConfirmServiceSlotResponse>(
    url,
    ConfirmServiceSlotResponse::class.java, 
    listener,
    errorListener
) {

    override fun getBodyString(): String {
        // serializeNulls keeps null properties in the body as explicit "field": null entries
        // rather than dropping them, and disabling HTML escaping leaves characters like < and &
        // unescaped.
        return GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(serviceSlotRequest)
    }
}
