/*
 * Ties ApiRequest to TanStatusResponse through its class token, so listener receives that type for
 * the URL and errorListener receives failures.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.TanStatusResponse

class TanStatusRequest(
    url: String,
    listener: Response.Listener<TanStatusResponse>,
    errorListener: Response.ErrorListener
) : ApiRequest<TanStatusResponse>(
    url, TanStatusResponse::class.java, listener, errorListener
)
