/*
 * Sends an EnrollmentQRCode2FACode as JSON through WearSyncRequest and parses the reply as
 * EnrollmentQRCodeValidateResponse.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCode2FACode
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCodeValidateResponse
import com.google.gson.Gson

class EnrollmentQrValidateRequest(path: String, private val enrollmentCode: EnrollmentQRCode2FACode,
                                  responseListener: Response.Listener<EnrollmentQRCodeValidateResponse>, errorListener: Response.ErrorListener) : WearSyncRequest<EnrollmentQRCodeValidateResponse>(path, EnrollmentQRCodeValidateResponse::class.java, responseListener, errorListener) {
    /**
     * Default Gson leaves out null fields and escapes HTML-sensitive characters, unlike the
     * GsonBuilder requests here that call serializeNulls and disableHtmlEscaping. The JSON is
     * rebuilt on each call.
     */
    override fun getBodyString(): String {
        return Gson().toJson(enrollmentCode)
    }
}
