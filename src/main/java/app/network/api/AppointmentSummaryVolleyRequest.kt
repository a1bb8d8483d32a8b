/*
 * Posts an appointment summary request whose JSON body Gson builds from the given model; the
 * parsed AppointmentSummaryResponse goes to the listener and failures go to the error listener.
 */
package app.network.api

import app.net.request.WearSyncRequest
import com.android.volley.Request
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentSummaryRequest
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentSummaryResponse
import com.google.gson.Gson

class AppointmentSummaryVolleyRequest constructor(
    path: String,
    listener: Response.Listener<AppointmentSummaryResponse>,
    errorListener: Response.ErrorListener,
    private val appointmentSummaryRequestEuro: AppointmentSummaryRequest,
    clazz: Class<AppointmentSummaryResponse>
) : WearSyncRequest<AppointmentSummaryResponse>(
    Request.Method.POST,
    path,
    clazz,
    listener,
    errorListener
) {
    override fun getBodyString(): String {
        // A new default Gson serializes on each call, so the body reflects the model as it is when
        // read.
        return Gson().toJson(appointmentSummaryRequestEuro)
    }
}
