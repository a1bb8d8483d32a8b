/*
 * Sends an odometer request through WearSyncRequest's four-argument constructor, with a JSON body
 * built once from the OdometerRequest and the reply parsed as OdometerResponse.
 */
package app.network.api

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.servicescheduler.OdometerRequest
import com.zaldetra.global.telrerio.model.servicescheduler.OdometerResponse
import com.google.gson.Gson

internal class OdometerVolleyRequest(
    odometerRequestEuro: OdometerRequest,
    path: String,
    listener: Response.Listener<OdometerResponse>,
    errorListener: Response.ErrorListener,
    clazz: Class<OdometerResponse>
) : WearSyncRequest<OdometerResponse>(path, clazz, listener, errorListener) {

    /**
     * Fixed at construction; edits made to the model afterward are not sent.
     */
    private val bodyString: String = Gson().toJson(odometerRequestEuro)

    override fun getBodyString(): String {
        return bodyString
    }
}
