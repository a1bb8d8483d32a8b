/*
 * Has the same shape as the providers revoke request, but carries a RevokeExVeThirdParty payload
 * and is answered with a RevokeAuthorizationResponse.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeAuthorizationResponse
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeExVeThirdParty
import com.google.gson.GsonBuilder

class RevokeThirdPartyRequest(
    url: String,
    val revokeRequest: RevokeExVeThirdParty,
    listener: Response.Listener<RevokeAuthorizationResponse>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<RevokeAuthorizationResponse>(
    url,
    RevokeAuthorizationResponse::class.java,
    listener,
    errorListener
) {

    override fun getBodyString(): String {
        // A fresh Gson is built on each call. Null fields appear as explicit null keys, and
        // HTML-sensitive characters are not escaped.
        val gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
        return gson.toJson(revokeRequest)
    }

}
