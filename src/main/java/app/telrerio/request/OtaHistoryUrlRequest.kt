/*
 * Posts OTA history query data through WearSyncRequest and delivers the parsed
 * OTAHistoryURLResponse to the listener.
 */
package app.telrerio.request

import app.net.request.WearSyncRequest
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.OTAHistoryAPIRequestData
import com.zaldetra.global.telrerio.model.OTAHistoryURLResponse
import com.google.gson.GsonBuilder
import com.xtn.seapsdk.DSADF

class OtaHistoryUrlRequest(
    url: String,
    val requestData: OTAHistoryAPIRequestData,
    listener: Response.Listener<OTAHistoryURLResponse>,
    errorListener: Response.ErrorListener
) :
    WearSyncRequest<OTAHistoryURLResponse>(
        Method.POST, url, OTAHistoryURLResponse::class.java, listener, errorListener
    ) {

    @Throws(AuthFailureError::class)
    override fun getBodyString(): String {
        // This builder does not call serializeNulls, so Gson leaves null fields out of the body,
        // unlike the PIN requests. HTML escaping is still off.
        val gson = GsonBuilder()
            .disableHtmlEscaping()
            .create()

        return gson.toJson(requestData)
    }

    /**
     * The content type is taken from DSADF.dsadg rather than from the base class default.
     */
    override fun getBodyContentType(): String = DSADF.dsadg("", "")
}
