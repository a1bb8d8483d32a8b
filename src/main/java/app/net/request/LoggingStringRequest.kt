/*
 * Extends Volley's StringRequest to log method, URL, headers, body, status and response text for
 * both outcomes. Successful parsing then proceeds unchanged, while errors are normalized by
 * parseVolleyError and rewrapped in a new VolleyError.
 */
package app.net.request

import app.core.data.DebugLog
import app.util.parseVolleyError
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

open class LoggingStringRequest : StringRequest {
    /**
     * Assigned only in parseNetworkError, so logs from successful responses show 0.
     */
    private var statusCode = 0

    constructor(
        method: Int,
        url: String,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener,
    ) : super(method, url, listener, errorListener)

    override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
        // A null response skips logging but is still passed to the superclass.
        response?.let { liveResponse ->
            logResponse(String(liveResponse.data, Charsets.UTF_8))
        }

        return super.parseNetworkResponse(response)
    }

    override fun parseNetworkError(error: VolleyError): VolleyError {
        val (statusCode, response, parsedVolleyError) = error.parseVolleyError()
        // Set before logging so the error log carries the real status.
        this.statusCode = statusCode
        logResponse(response)
        return super.parseNetworkError(VolleyError(parsedVolleyError))
    }

    private fun logResponse(response: String) {
        DebugLog.log("${this::class.java.simpleName} .method: $method")
        DebugLog.log("${this::class.java.simpleName} .url: $url")
        DebugLog.log("${this::class.java.simpleName} .header: $headers")
        DebugLog.log("${this::class.java.simpleName} .body: $body")
        DebugLog.log("${this::class.java.simpleName} .statusCode: $statusCode")
        DebugLog.log("${this::class.java.simpleName} .response: $response")
    }
}
