/*
 * Defines a Volley request for StolenVehicleResponse, where url, listener and errorListener all
 * pass unchanged to ApiRequest.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.StolenVehicleResponse

class StolenVehicleRequest(url: String,
                           listener: Response.Listener<StolenVehicleResponse>,
                           errorListener: Response.ErrorListener)
    : ApiRequest<StolenVehicleResponse>(url, StolenVehicleResponse::class.java, listener, errorListener)
