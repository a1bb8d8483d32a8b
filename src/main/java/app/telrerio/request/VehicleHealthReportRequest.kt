/*
 * Defines a Volley request whose result reaches listener as a VehicleHealthReportResponse, using
 * ApiRequest's own endpoint and headers.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.VehicleHealthReportResponse

class VehicleHealthReportRequest(url: String,
                                 listener: Response.Listener<VehicleHealthReportResponse>,
                                 errorListener: Response.ErrorListener) : ApiRequest<VehicleHealthReportResponse>(url, VehicleHealthReportResponse::class.java, listener, errorListener)
