/*
 * Defines a Volley request whose successful result reaches listener as a
 * DiscoveryVehiclesResponse.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.DiscoveryVehiclesResponse

/**
 * Every constructor argument goes straight to ApiRequest, and the class adds no behaviour of its
 * own.
 */
class DiscoveryVehiclesRequest(url: String,
                               listener: Response.Listener<DiscoveryVehiclesResponse>,
                               errorListener: Response.ErrorListener) : ApiRequest<DiscoveryVehiclesResponse>(url, DiscoveryVehiclesResponse::class.java, listener, errorListener)
