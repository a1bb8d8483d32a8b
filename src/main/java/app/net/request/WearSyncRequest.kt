/*
 * Extends ApiCallback with body capture, logging and opt-in mirroring of responses to a paired
 * wearable. getBody asks the overridable getBodyString for the payload and caches it so later logs
 * can show it. onResponseString logs and, when syncToWear is set, sends the body under the URL's
 * path. parseNetworkError normalizes the error through parseVolleyError before handing it to the
 * superclass.
 */
package app.net.request

import android.net.Uri
import androidx.annotation.CallSuper
import app.core.data.DebugLog
import app.util.normalizeSuffix
import app.util.parseVolleyError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable
import com.xtn.seapsdk.DSADF
import common.net.request.ApiCallback

open class WearSyncRequest<T> : ApiCallback<T> {

    private var statusCode = 0
    private var bodyString: String? = null
    /**
     * Off by default; it must be set before the response arrives for mirroring to happen.
     */
    var syncToWear = false

    /**
     * A null URL becomes an empty string before suffix normalization.
     */
    constructor(url: String?, c: Class<T>?, listener: Response.Listener<T>?, errorListener: Response.ErrorListener?) : super(url.orEmpty().normalizeSuffix(), null, c, null, listener, errorListener)
    constructor(method: Int, url: String?, c: Class<T>?, listener: Response.Listener<T>?, errorListener: Response.ErrorListener?) : super(method, url.orEmpty().normalizeSuffix(), null, c, null, listener, errorListener)

    open fun getBodyString(): String? {
        return DSADF.dsadg("", "")
    }

    override fun getBody(): ByteArray {
        // A null body string becomes an empty byte array; the cached value is what logDetails
        // prints.
        return getBodyString().also { bodyString = it }.orEmpty().toByteArray(Charsets.UTF_8)
    }

    /**
     * Overrides must call this so that logging and wear sync still run.
     */
    @CallSuper
    override fun onResponseString(response: String?) {
        super.onResponseString(response)
        logDetails(response)
        if (syncToWear) {
            val url = getOriginUrl()
            sendToWear(url, response)
        }
    }

    override fun parseNetworkError(volleyError: VolleyError): VolleyError {
        val (statusCode, response, apiException) = volleyError.parseVolleyError()
        this.statusCode = statusCode
        logDetails(response)
        return super.parseNetworkError(VolleyError(apiException))
    }

    private fun logDetails(response: String?) {
        DebugLog.log("${this::class.java.simpleName} .method: ${requestMethodName()}")
        DebugLog.log("${this::class.java.simpleName} .url: ${getUrl()}")
        DebugLog.log("${this::class.java.simpleName} .header: ${getHeaders()}")
        // Stays null until getBody has run.
        DebugLog.log("${this::class.java.simpleName} .body: $bodyString")
        DebugLog.log("${this::class.java.simpleName} .statusCode: $statusCode")
        DebugLog.log("${this::class.java.simpleName} .response: $response")
    }

    /**
     * Behaves like the top-level sendToWear, but logs through this instance's logDataItem.
     */
    protected fun sendToWear(url: String, response: String?) {
        response?.let {
            val wearPath = Uri.parse(url).path!!

            val req = PutDataRequest.create(wearPath).apply {
                setData(it.toByteArray())
                setUrgent()
            }

            Wearable.getDataClient(FcaApplication.getInstance()).putDataItem(req).addOnSuccessListener(this::logDataItem)
        }
    }

    private fun logDataItem(item: DataItem) = DebugLog.log("WEAR: ${item.uri}")
}
