/*
 * Sends user preference updates as a PATCH through WearSyncRequest, with a JSON body and a content
 * type taken from DSADF.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Request
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.UpdatePreferenceInputRequest
import com.zaldetra.global.telrerio.model.UpdatePreferenceResponse
import com.google.gson.GsonBuilder
import com.xtn.seapsdk.DSADF

class UpdatePreferenceRequest(
    url: String,
    val preferences: UpdatePreferenceInputRequest,
    listener: Response.Listener<UpdatePreferenceResponse>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<UpdatePreferenceResponse>(Request.Method.PATCH, url, UpdatePreferenceResponse::class.java, listener, errorListener){

    override fun getBodyString(): String {
        // HTML escaping is off and null fields are omitted, so only set preferences appear in the
        // body.
        return GsonBuilder().disableHtmlEscaping().create().toJson(preferences)
    }

    override fun getBodyContentType(): String {
        // The content type comes from DSADF.dsadg instead of the base default.
        return DSADF.dsadg("", "")
    }
}
