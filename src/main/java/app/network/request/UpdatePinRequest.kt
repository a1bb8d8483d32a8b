/*
 * Sends an UpdatePin as JSON and expects an UpdatePin back, so one model serves as both request
 * and response.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.UpdatePin
import com.google.gson.GsonBuilder

class UpdatePinRequest(
    url: String,
    private val updatePin: UpdatePin,
    listener: Response.Listener<UpdatePin>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<UpdatePin>(
    url,
    UpdatePin::class.java,
    listener,
    errorListener
) {

    fun getUpdatePin() = updatePin

    override fun getBodyString(): String {
        // Null fields are kept as explicit nulls, and HTML characters stay unescaped.
        val gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
        return gson.toJson(updatePin)
    }

}
