/*
 * Sends trip report summary settings with a PUT, using a TripReportSummarySettingsResponse as the
 * body, accepting any reply type and allowing a null error listener.
 */
package app.network.api

import app.net.request.WearSyncRequest
import com.android.volley.Request
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportSummarySettingsResponse
import com.google.gson.Gson

class TripReportSummarySettingsVolleyRequest constructor(
    path: String,
    listener: Response.Listener<Any>,
    errorListener: Response.ErrorListener?,
    private val tripReportSummarySettingsResponse: TripReportSummarySettingsResponse,
    clazz: Class<Any>
) : WearSyncRequest<Any>(
    Request.Method.PUT,
    path,
    clazz,
    listener,
    errorListener
) {

    override fun getBodyString(): String {
        // The body is built from a response model, and a fresh default Gson serializes it on each
        // call.
        return Gson().toJson(tripReportSummarySettingsResponse)
    }

}
