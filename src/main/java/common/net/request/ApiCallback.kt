/*
 * Volley request that adds form parameters: getParams returns a fresh mutable copy of them, or
 * null, for Volley to encode as the body of methods that send one. The shorter constructor fixes
 * the method to GET.
 */
package common.net.request

import com.android.volley.Response

open class ApiCallback<T>(
    method: Int,
    url: String?,
    private val formParams: Map<String, String>?,
    clazz: Class<T>?,
    extraHeaders: Map<String, String>?,
    listener: Response.Listener<T>?,
    errorListener: Response.ErrorListener?
) : ApiRequestWithMethod<T>(method, url, clazz, extraHeaders, listener, errorListener) {

    constructor(
        url: String?,
        params: Map<String, String>?,
        clazz: Class<T>?,
        extraHeaders: Map<String, String>?,
        listener: Response.Listener<T>?,
        errorListener: Response.ErrorListener?
    ) : this(Method.GET, url, params, clazz, extraHeaders, listener, errorListener)

    /**
     * Empty hook for subclasses; nothing here calls it.
     */
    open fun appendTimestamp(bodyString: String?) {
    }

    override fun getParams(): MutableMap<String, String>? = formParams?.toMutableMap()
}
