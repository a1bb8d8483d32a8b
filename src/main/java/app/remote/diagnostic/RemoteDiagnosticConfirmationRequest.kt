/*
 * Serializes a remote diagnostic confirmation body to JSON as the body string of a
 * WearSyncRequest, with the response typed as Any.
 */
package app.remote.diagnostic

import app.net.request.WearSyncRequest
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.remoteConfirmation.RemoteDiagnosticConfirmationBody
import com.google.gson.GsonBuilder

class RemoteDiagnosticConfirmationRequest(
    url: String,
    public val body: RemoteDiagnosticConfirmationBody,
    listener: Response.Listener<Any>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<Any>(url, Any::class.java, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getBodyString(): String {
        // Disabling HTML escaping keeps characters like < and = literal, and serializeNulls writes
        // null fields as explicit nulls rather than omitting them.
        val gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
        return gson.toJson(body)
    }
}
