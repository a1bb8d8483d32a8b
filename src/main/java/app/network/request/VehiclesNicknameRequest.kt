/*
 * Sends a body formatted around the vin through WearSyncRequest, with VehiclesNicknameResponse
 * passed as the response type, and overrides the content type; both the format string and the
 * content type come from DSADF.dsadg.
 */
package app.network.request

import com.android.volley.Response
import com.zaldetra.global.telrerio.model.VehiclesNicknameResponse
import com.xtn.seapsdk.DSADF
import app.net.request.WearSyncRequest

class VehiclesNicknameRequest(
    baseErrorUrl: String,
    val vin: String,
    listener: Response.Listener<VehiclesNicknameResponse>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<VehiclesNicknameResponse>(
    baseErrorUrl,
    VehiclesNicknameResponse::class.java,
    listener,
    errorListener
) {
    override fun getBodyString(): String {
        // Only the vin is substituted, and any text around it is fixed by the string DSADF.dsadg
        // returns.
        return java.lang.String.format(
            DSADF.dsadg("", ""),
            vin
        )
    }

    override fun getBodyContentType(): String {
        return DSADF.dsadg("", "")
    }
}
