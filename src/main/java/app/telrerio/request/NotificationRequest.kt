/*
 * Defines a Volley request that yields a NotificationResponse to listener and any failure to
 * errorListener, with no overrides.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.NotificationResponse

class NotificationRequest(url: String, listener: Response.Listener<NotificationResponse>, errorListener: Response.ErrorListener) :
    ApiRequest<NotificationResponse>(url, NotificationResponse::class.java, listener, errorListener)
