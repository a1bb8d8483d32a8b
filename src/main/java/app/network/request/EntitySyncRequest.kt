/*
 * Sends an EntitySyncInput as a Gson-serialized JSON body through WearSyncRequest, with
 * ApiException passed as the response type, and overrides the body content type with the value
 * DSADF.dsadg returns.
 */
package app.network.request

import com.android.volley.Response
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.model.entitysync.EntitySyncInput
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import app.net.request.WearSyncRequest

class EntitySyncRequest(
    baseErrorUrl: String,
    val syncInput: EntitySyncInput,
    listener: Response.Listener<ApiException>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<ApiException>(
    baseErrorUrl,
    ApiException::class.java,
    listener,
    errorListener
) {
    override fun getBodyString(): String {
        // A default Gson instance leaves out null fields and HTML-escapes characters such as < and
        // &, unlike the builders used by the OTP, QR code and voice PIN requests.
        return Gson().toJson(syncInput)
    }

    override fun getBodyContentType(): String {
        return DSADF.dsadg("", "")
    }
}
