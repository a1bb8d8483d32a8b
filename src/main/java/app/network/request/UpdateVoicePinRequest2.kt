/*
 * Sends an UpdateVoicePinUserPreferencesRequest as JSON through WearSyncRequest, with
 * UpdateVoicePinResponse passed as the response type; with no override here, the inherited
 * getBodyContentType applies.
 */
package app.network.request

import com.android.volley.Response
import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinResponse
import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinUserPreferencesRequest
import com.google.gson.GsonBuilder
import app.net.request.WearSyncRequest

class UpdateVoicePinRequest2(
    baseErrorUrl: String,
    val preferencesRequest: UpdateVoicePinUserPreferencesRequest,
    listener: Response.Listener<UpdateVoicePinResponse>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<UpdateVoicePinResponse> (
    baseErrorUrl,
    UpdateVoicePinResponse::class.java,
    listener,
    errorListener
) {
    override fun getBodyString(): String {
        return GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(preferencesRequest)
    }
}
