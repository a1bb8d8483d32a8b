/*
 * Builds a WearSyncRequest whose body is text formatted around the vin rather than serialized
 * JSON, with LambdaAwsObject passed as the response type.
 */
package app.network.request

import com.android.volley.Response
import com.zaldetra.global.telrerio.model.LambdaAwsObject
import com.xtn.seapsdk.DSADF
import app.net.request.WearSyncRequest

class LambdaAwsRequest(
    baseErrorUrl: String,
    val vin: String,
    listener: Response.Listener<LambdaAwsObject>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<LambdaAwsObject>(
    baseErrorUrl,
    LambdaAwsObject::class.java,
    listener,
    errorListener
) {
    override fun getBodyString(): String {
        // The vin is put into the format string that DSADF.dsadg returns; String.format throws if
        // that string holds placeholders that one argument cannot fill.
        return java.lang.String.format(
            DSADF.dsadg("", ""),
            vin
        )
    }
}
