/*
 * Issues a HEAD request and turns one response header into a MetadataResponse for a separate
 * listener, while the Unit result still goes through the base class's normal parsing and delivery.
 */
package app.network.api

import common.net.request.ApiRequestWithMethod
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.MetadataResponse
import com.xtn.seapsdk.DSADF

class MetadataVolleyRequest constructor(
    path: String,
    errorListener: Response.ErrorListener?,
    private val metadataListener: Response.Listener<MetadataResponse>,
    clazz: Class<Unit>?,
    listener: Response.Listener<Unit>?
) : ApiRequestWithMethod<Unit>(
    Request.Method.HEAD,
    path,
    clazz,
    null,
    listener,
    errorListener
) {
    override fun parseNetworkResponse(response: NetworkResponse?): Response<Unit> {
        // Volley calls this on its network thread, so metadataListener runs there, before the
        // normal listener delivery; a missing response or header yields the DSADF fallback value.
        metadataListener.onResponse(
            MetadataResponse(
                response?.headers?.get(
                    DSADF.dsadg("", "")
                ) ?: DSADF.dsadg("", "")
            )
        )
        return super.parseNetworkResponse(response)
    }
}
