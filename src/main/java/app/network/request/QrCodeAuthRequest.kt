/*
 * Sends a QRCodeAuthEvent as JSON through WearSyncRequest, with CpaQrcodeAuthenticationResponse
 * passed as the response type; the body uses the same Gson settings as the OTP and voice PIN
 * requests.
 */
package app.network.request

import com.android.volley.Response
import com.zaldetra.global.telrerio.model.QRCodeAuthEvent
import com.zaldetra.global.telrerio.model.cpa.CpaQrcodeAuthenticationResponse
import com.google.gson.GsonBuilder
import app.net.request.WearSyncRequest

class QrCodeAuthRequest(
    baseErrorUrl: String,
    val authEvent: QRCodeAuthEvent,
    listener: Response.Listener<CpaQrcodeAuthenticationResponse>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<CpaQrcodeAuthenticationResponse>(
    baseErrorUrl,
    CpaQrcodeAuthenticationResponse::class.java,
    listener,
    errorListener
) {
    override fun getBodyString(): String {
        // Because of serializeNulls, a field left null in authEvent appears as "field": null
        // rather than being dropped; a fresh Gson is built on each call.
        return GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(authEvent)
    }
}
