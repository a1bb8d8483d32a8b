/*
 * Sends an enrollment SMS OTP operation as a JSON body, giving WearSyncRequest the QR-code
 * validate response class and both listeners.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCodeValidateResponse
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentSMSOTPCodeOperation
import com.google.gson.Gson

class EnrollmentOtpRequest(
    url: String,
    private val operation: EnrollmentSMSOTPCodeOperation,
    listener: Response.Listener<EnrollmentQRCodeValidateResponse>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<EnrollmentQRCodeValidateResponse>(url, EnrollmentQRCodeValidateResponse::class.java, listener, errorListener) {

    override fun getBodyString(): String {
        // A fresh default Gson is built per call, so HTML characters are escaped.
        return Gson().toJson(operation)
    }

}
