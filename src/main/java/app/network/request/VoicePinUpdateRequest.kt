/*
 * Sends an UpdateVoicePinRequest as JSON through WearSyncRequest and reads the reply as Any, so
 * the listener receives an untyped result.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinRequest
import com.google.gson.GsonBuilder

class VoicePinUpdateRequest(path: String, val voicePinRequest: UpdateVoicePinRequest, listener: Response.Listener<Any>,
                            errorListener: Response.ErrorListener): WearSyncRequest<Any>(path, Any::class.java, listener, errorListener) {
    /**
     * A fresh Gson is built on each call. Null fields appear as JSON nulls and HTML characters
     * stay unescaped, the same as the other GsonBuilder-based requests.
     */
    override fun getBodyString(): String {
        return GsonBuilder()
                .disableHtmlEscaping()
                .serializeNulls()
                .create().toJson(voicePinRequest)
    }
}
