/*
 * Defines a Volley request for VehicleInfoResponse, where url, listener and errorListener all pass
 * unchanged to ApiRequest.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.VehicleInfoResponse

class VehicleInfoRequest(url: String,
                         listener: Response.Listener<VehicleInfoResponse>,
                         errorListener: Response.ErrorListener)
    : ApiRequest<VehicleInfoResponse>(url, VehicleInfoResponse::class.java, listener, errorListener)
