/*
 * Ties ApiRequest to VersionsResponse through its class token, so listener receives that type for
 * the URL and errorListener receives failures.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.string.VersionsResponse

class VersionsRequest (
    url: String,
    listener: Response.Listener<VersionsResponse>,
    errorListener: Response.ErrorListener
) : ApiRequest<VersionsResponse>(
    url, VersionsResponse::class.java, listener, errorListener
)
