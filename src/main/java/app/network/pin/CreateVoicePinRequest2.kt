/*
 * Sends a CreateVoicePinRequest as the JSON body of a PUT through WearSyncRequest, and types the
 * response as Any. Any change to the request model changes the body directly.
 */
package app.network.pin

import app.net.request.WearSyncRequest
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.voicecode.CreateVoicePinRequest
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class CreateVoicePinRequest2(
    url: String,
    val voicePinRequest: CreateVoicePinRequest,

    listener: Response.Listener<Any>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<Any>(Request.Method.PUT, url, Any::class.java, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getBodyString(): String {
        // HTML escaping is off, so characters like < and & go out unescaped. Null fields are
        // written as explicit nulls instead of being dropped.
        val gson: Gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
        return gson.toJson(voicePinRequest)
    }
}
