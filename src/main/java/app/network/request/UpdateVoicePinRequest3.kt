/*
 * Serializes a ResetVoicePinRequest into the body of a WearSyncRequest whose reply is parsed as
 * UpdateVoicePinResponse.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.voicecode.ResetVoicePinRequest
import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinResponse
import com.google.gson.GsonBuilder

class UpdateVoicePinRequest3(
    url: String,
    val resetPinRequest: ResetVoicePinRequest,
    listener: Response.Listener<UpdateVoicePinResponse>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<UpdateVoicePinResponse>(
    url,
    UpdateVoicePinResponse::class.java,
    listener,
    errorListener
) {

    override fun getBodyString(): String {
        // Unlike the PIN and revoke requests, nulls are not serialized here, so null fields are
        // left out of the JSON entirely; HTML escaping is still off.
        val gson = GsonBuilder().disableHtmlEscaping().create()
        return gson.toJson(resetPinRequest)
    }

}
