/*
 * Sends a PIN inside a formatted body and decodes a Pin response. It marks a 2xx result for wear
 * sync and pushes error bodies to the wear side. Both success bodies and error bodies get a
 * currentTimeMillis field spliced in before their last character.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.Pin
import com.xtn.seapsdk.DSADF

class PinRequest(
    url: String,
    val pin: String,
    listener: Response.Listener<Pin>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<Pin>(url, Pin::class.java, listener, errorListener) {

    override fun getBodyString(): String {
        // The body comes from a format string from DSADF, with the pin put in by String.format.
        return String.format(DSADF.dsadg("", ""), pin)
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<Pin> {
        val successStatusRange = 200 until 300
        // 200 until 300 excludes 300, so only 200–299 counts. A null response yields a null
        // statusCode, which is not in the range, so syncToWear stays unchanged.
        if (response?.statusCode in successStatusRange) {
            syncToWear = true
        }
        return super.parseNetworkResponse(response)
    }

    override fun appendTimestamp(bodyString: String?) {
        if (bodyString == null)
        {
            super.appendTimestamp(bodyString)
        }
        else
        {
            // The last character is taken to be the closing brace. For example, {"a":1} becomes
            // {"a":1, "currentTimeMillis":123}.
            super.appendTimestamp(bodyString.substring(0, bodyString.length-1) + ", \"currentTimeMillis\":" + System.currentTimeMillis() + "}" )
        }
    }
    override fun parseNetworkError(e: VolleyError): VolleyError {
        // With no network response, the body falls back to the bytes of the DSADF value.
        val data = e.networkResponse?.data ?: DSADF.dsadg("", "").toByteArray(Charsets.UTF_8)
        val body = String(data, Charsets.UTF_8)
        // Replace the closing brace of the error body with a timestamp field before sending it on
        sendToWear(
            getOriginUrl(), body.substring(0, body.length - 1) + ", \"currentTimeMillis\":" + System.currentTimeMillis() + "}"
        )
        // The error goes to the base handling after the body has been sent to wear.
        return super.parseNetworkError(e)
    }
}
