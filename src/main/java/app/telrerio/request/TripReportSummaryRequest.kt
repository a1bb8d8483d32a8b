/*
 * Defines a Volley request whose result reaches listener as a TripReportSummaryResponse, using
 * ApiRequest's own endpoint and headers.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.tripreportsummary.TripReportSummaryResponse

class TripReportSummaryRequest(url: String,
                               listener: Response.Listener<TripReportSummaryResponse>,
                               errorListener: Response.ErrorListener) : ApiRequest<TripReportSummaryResponse>(url, TripReportSummaryResponse::class.java, listener, errorListener)
