/*
 * Generic Volley request that adds extra headers and decodes the body with an overridable charset,
 * UTF-8 by default. It passes the raw text to onResponseString, converts it according to the
 * requested class and delivers the result to listener.
 */
package common.net.request

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import common.json.JsonParser

open class ApiRequestWithMethod<T>(
    method: Int,
    url: String?,
    private val clazz: Class<T>?,
    private val extraHeaders: Map<String, String>?,
    val listener: Response.Listener<T>?,
    errorListener: Response.ErrorListener?
) : Request<T>(method, url, errorListener) {

    constructor(
        url: String?,
        clazz: Class<T>?,
        extraHeaders: Map<String, String>?,
        listener: Response.Listener<T>?,
        errorListener: Response.ErrorListener?
    ) : this(Method.GET, url, clazz, extraHeaders, listener, errorListener)

    open val charset: String
        get() = Charsets.UTF_8.name()

    val responseType: Class<T>?
        get() = clazz

    open fun onResponseString(response: String?) {
    }

    open fun getEndpoint(): String = url

    open fun getEndpointPath(): String = getEndpoint()

    fun getOriginUrl(): String = url

    /**
     * Uses reflection to find the Request.Method constant whose value equals method, so 1 gives
     * "POST"; unmatched values come back as digits.
     */
    fun requestMethodName(): String =
        Method::class.java.fields.firstOrNull { it.getInt(null) == method }?.name ?: method.toString()

    /**
     * Copies Volley's default headers, then adds extraHeaders, which win on duplicate names.
     */
    override fun getHeaders(): MutableMap<String, String>? =
        HashMap(super.getHeaders()).apply { extraHeaders?.let { putAll(it) } }

    @Suppress("UNCHECKED_CAST")
    override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        val text = response?.data?.let { String(it, charset(charset)) }
        onResponseString(text)
        // A null, Unit or Void class, or an empty body, yields Unit for Unit and null otherwise.
        // String returns the text as is, and any other class is parsed by the shared Gson.
        val result: T = if (clazz == null || clazz == Unit::class.java || clazz == Void::class.java || text.isNullOrEmpty()) {
            (if (clazz == Unit::class.java) Unit else null) as T
        } else if (clazz == String::class.java) {
            text as T
        } else {
            JsonParser.getInstance().fromJson(text, clazz)
        }
        // A null response gives a null cache entry.
        return Response.success(result, response?.let { HttpHeaderParser.parseCacheHeaders(it) })
    }

    override fun parseNetworkError(volleyError: VolleyError): VolleyError = super.parseNetworkError(volleyError)

    override fun deliverResponse(response: T) {
        listener?.onResponse(response)
    }
}
