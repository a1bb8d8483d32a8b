/*
 * Posts an AppointmentSummaryRequest to fetch dealer department data and parses the reply as
 * DealerDepartmentResponse; the class is visible only within its module.
 */
package app.network.api

import app.net.request.WearSyncRequest
import com.android.volley.Request
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentSummaryRequest
import com.zaldetra.global.telrerio.model.servicescheduler.DealerDepartmentResponse
import com.google.gson.Gson

internal class DealerDepartmentVolleyRequest(
    path: String,
    listener: Response.Listener<DealerDepartmentResponse>,
    errorListener: Response.ErrorListener,
    private val appointmentSummaryRequest: AppointmentSummaryRequest,
    clazz: Class<DealerDepartmentResponse>
) : WearSyncRequest<DealerDepartmentResponse>(
    Request.Method.POST,
    path,
    clazz,
    listener,
    errorListener
) {
    override fun getBodyString(): String {
        // Reuses the appointment summary model as the body, serialized afresh with a default Gson
        // on each call.
        return Gson().toJson(appointmentSummaryRequest)
    }

}
