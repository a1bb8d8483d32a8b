/*
 * Wraps a lazily created Volley queue, built on the application context, and builds request URLs
 * from the configured base.
 */
package app.framework.base.network

import app.framework.base.network.config.NetworkConfig
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

open class NetworkManager(val networkContext: NetworkContext) {
    val config: NetworkConfig
        get() = networkContext.config

    val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(networkContext.context.applicationContext) }

    /**
     * Joins with exactly one slash: base "host/api/" and path "/v1" give "host/api/v1".
     */
    fun url(path: String): String = config.baseUrl.trimEnd('/') + "/" + path.trimStart('/')

    fun <T> add(request: Request<T>): Request<T> = requestQueue.add(request)
}
