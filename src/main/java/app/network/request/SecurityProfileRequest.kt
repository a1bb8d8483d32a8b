/*
 * Sends a SecurityProfile as JSON through WearSyncRequest and parses the reply into the same
 * SecurityProfile type.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.SecurityProfile
import com.google.gson.GsonBuilder

class SecurityProfileRequest(path: String, val securityProfile: SecurityProfile,
                             listener: Response.Listener<SecurityProfile>,
                             errorListener: Response.ErrorListener): WearSyncRequest<SecurityProfile>(path, SecurityProfile::class.java, listener, errorListener) {
    /**
     * serializeNulls sends every null field as an explicit null, and disableHtmlEscaping leaves
     * characters such as < > & = unescaped inside strings.
     */
    override fun getBodyString(): String {
        return GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .create().toJson(securityProfile)
    }
}
