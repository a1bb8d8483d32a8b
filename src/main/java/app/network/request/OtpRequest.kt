/*
 * Sends an Otp as JSON and expects an Otp back.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.Otp
import com.google.gson.GsonBuilder

class OtpRequest(
    url: String,
    val otp: Otp,
    listener: Response.Listener<Otp>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<Otp>(url, Otp::class.java, listener, errorListener) {

    override fun getBodyString(): String {
        // Disabling HTML escaping writes characters such as <, > and = literally rather than as
        // unicode escapes.
        val gson = GsonBuilder()
            .disableHtmlEscaping()
            .create()

        return gson.toJson(otp)
    }

}
