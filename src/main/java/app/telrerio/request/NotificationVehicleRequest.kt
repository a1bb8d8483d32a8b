/*
 * Defines a Volley request that yields a NotificationVehicleResponse to listener and any failure
 * to errorListener, adding nothing to ApiRequest.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.NotificationVehicleResponse

class NotificationVehicleRequest(url: String, listener: Response.Listener<NotificationVehicleResponse>, errorListener: Response.ErrorListener) :
    ApiRequest<NotificationVehicleResponse>(url, NotificationVehicleResponse::class.java, listener, errorListener)
