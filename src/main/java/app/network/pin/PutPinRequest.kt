/*
 * Sends a PutPin as the JSON body of a PUT through WearSyncRequest, typing the response as Any.
 */
package app.network.pin

import app.net.request.WearSyncRequest
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.PutPin
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class PutPinRequest(
    url: String,
    val pinData: PutPin,

    listener: Response.Listener<Any>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<Any>(Request.Method.PUT, url, Any::class.java, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getBodyString(): String {
        // Escaping and null handling match the voice PIN request: characters like < stay
        // unescaped, and null fields go out as "name": null rather than being left out.
        val gson: Gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
        return gson.toJson(pinData)
    }
}
