/*
 * Sends a DigitalKeyApprovalBody as JSON through WearSyncRequest and reads the reply as Any, so
 * the listener gets an untyped result.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyApprovalBody
import com.google.gson.GsonBuilder

class DigitalKeyApprovalRequest(path: String, private val approvalBody: DigitalKeyApprovalBody, listener: Response.Listener<Any>,
                             errorListener: Response.ErrorListener): WearSyncRequest<Any>(path, Any::class.java, listener, errorListener) {

    /**
     * A new Gson is built on each call. Null fields are written as explicit JSON nulls instead of
     * being dropped, and HTML characters are left unescaped.
     */
    override fun getBodyString(): String {
        return GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .create().toJson(approvalBody)
    }

}
