/*
 * Wraps a DisableTANInput as a WearSyncRequest whose body is that input as Gson JSON and whose
 * reply is parsed as DisableTANResponse.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.DisableTANInput
import com.zaldetra.global.telrerio.model.DisableTANResponse
import com.google.gson.GsonBuilder

class DisableTanRequest(
    url: String,
    private val tanInput: DisableTANInput,
    listener: Response.Listener<DisableTANResponse>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<DisableTANResponse>(
    url,
    DisableTANResponse::class.java,
    listener,
    errorListener
) {

    fun getTanInput() = tanInput

    override fun getBodyString(): String {
        return GsonBuilder().disableHtmlEscaping().create().toJson(tanInput)
    }

}
