/*
 * Serializes RevokeAuthorizationProviders into the body of a WearSyncRequest and parses the reply
 * as RevokeAuthorizationResponse.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeAuthorizationProviders
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeAuthorizationResponse
import com.google.gson.GsonBuilder

class RevokeProvidersRequest(
    url: String,
    val providers: RevokeAuthorizationProviders,
    listener: Response.Listener<RevokeAuthorizationResponse>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<RevokeAuthorizationResponse>(
    url,
    RevokeAuthorizationResponse::class.java,
    listener,
    errorListener
) {

    override fun getBodyString(): String {
        // serializeNulls writes null fields as explicit nulls instead of dropping them. Disabled
        // HTML escaping keeps <, > and & literal inside strings.
        val gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
        return gson.toJson(providers)
    }

}
