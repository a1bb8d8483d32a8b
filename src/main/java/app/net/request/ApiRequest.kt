/*
 * Extends ApiRequestWithMethod with UTF-8 decoding, request logging, error normalization and
 * forwarding of successful bodies to a paired wearable. parseNetworkResponse records the status
 * and a 2xx flag, and onResponseString reads that flag before calling the top-level sendToWear.
 * parseNetworkError extracts the body and status from the Volley error, parses or builds an
 * ApiException, and passes it on wrapped in a new VolleyError.
 */
package app.net.request

import app.core.data.DebugLog
import app.util.normalizeSuffix
import app.util.prettyPrintJson
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.utils.StringUtils
import com.xtn.seapsdk.DSADF
import common.json.JsonParser
import common.net.request.ApiRequestWithMethod
import java.io.PrintWriter
import java.io.StringWriter

open class ApiRequest<T> : ApiRequestWithMethod<T> {
    /**
     * Becomes true only for a 2xx status and is never reset afterwards.
     */
    private var successful = false
    private var statusCode = 0

    override val charset: String
        get() = Charsets.UTF_8.name()

    constructor(url: String, c: Class<T>, listener: Response.Listener<T>, errorListener: Response.ErrorListener)
        : super(url.normalizeSuffix(), c, null, listener, errorListener)

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        // A null response counts as status 0, which is outside 200..299 and leaves successful
        // unchanged.
        statusCode = response?.statusCode ?: 0
        if (statusCode in 200..299) successful = true
        return super.parseNetworkResponse(response)
    }

    override fun onResponseString(response: String?) {
        logResponse(response.prettyPrintJson())
        // Forwards the raw body, not the pretty-printed copy that was just logged.
        if (successful) {
            val url = getOriginUrl()
            sendToWear(url, response)
        }
    }

    override fun parseNetworkError(volleyError: VolleyError): VolleyError {
        val stack = StringWriter()
        val err = PrintWriter(stack)
        volleyError.printStackTrace(err)

        var response = DSADF.dsadg("", "")
        var statusCodeMessage = DSADF.dsadg("", "")
        // Each read is guarded separately because networkResponse can be absent; the access then
        // throws, the exception is logged, and the initial value stays.
        try {
            response = String(volleyError.networkResponse.data, Charsets.UTF_8)
        } catch (e: Exception) {
            DebugLog.logError(e)
        }
        try {
            statusCodeMessage = volleyError.networkResponse.statusCode.toString()
        } catch (e: Exception) {
            DebugLog.logError(e)
        }
        // Status falls back to 0 when there is no network response.
        statusCode = try {
            volleyError.networkResponse.statusCode
        } catch (e: Exception) {
            DebugLog.logError(e)
            0
        }
        logResponse(response)

        val apiException = try {
            JsonParser.getInstance().fromJson(response, ApiException::class.java)
        } catch (e: Exception) {
            DebugLog.logError(e)
            null
        }
        // A parsed ApiException keeps its own fields and only gets the Volley error attached;
        // otherwise a new one is built from the status text, the status code and the original
        // error.
        val returnedError = apiException?.apply { exception = volleyError } ?: ApiException(
            statusCodeMessage,
            statusCode,
            StringUtils.getStringfromJson(DSADF.dsadg("", "")),
            volleyError,
        )
        return super.parseNetworkError(VolleyError(returnedError))
    }

    private fun logResponse(response: String?) {
        DebugLog.log("${this::class.java.simpleName} .method: ${requestMethodName()}")
        DebugLog.log("${this::class.java.simpleName} .url: ${getUrl()}")
        DebugLog.log("${this::class.java.simpleName} .header: ${getHeaders()}")
        DebugLog.log("${this::class.java.simpleName} .statusCode: $statusCode")
        DebugLog.log("${this::class.java.simpleName} .response: $response")
    }
}
