/*
 * Sends a string body the caller has already built, with a method the caller chooses, and parses
 * the reply as NotificationRegistration.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.NotificationRegistration

class NotificationRegistrationRequest(
    url: String,
    method: Int,
    val body: String,
    listener: Response.Listener<NotificationRegistration>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<NotificationRegistration>(
    method,
    url,
    NotificationRegistration::class.java,
    listener,
    errorListener
) {

    override fun getBodyString(): String {
        // The body is returned as is, with no serialization, so the caller must pass text that is
        // already encoded.
        return body
    }

}
