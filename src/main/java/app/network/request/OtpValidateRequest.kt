/*
 * Sends the OtpValidate object as JSON through WearSyncRequest, with OtpToken passed as the
 * response type.
 */
package app.network.request

import com.android.volley.Response
import com.zaldetra.global.telrerio.model.OtpToken
import com.zaldetra.global.telrerio.model.OtpValidate
import com.google.gson.GsonBuilder
import app.net.request.WearSyncRequest

class OtpValidateRequest(
    baseErrorUrl: String,
    val otpValidate: OtpValidate,
    listener: Response.Listener<OtpToken>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<OtpToken>(baseErrorUrl, OtpToken::class.java, listener, errorListener) {

    override fun getBodyString(): String {
        // serializeNulls writes null fields as explicit JSON nulls, so every field of otpValidate
        // appears in the body, and disableHtmlEscaping keeps characters such as = and & unescaped.
        return GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(otpValidate)
    }
}
