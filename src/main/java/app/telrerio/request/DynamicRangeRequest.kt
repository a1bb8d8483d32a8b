/*
 * Ties ApiRequest to DynamicRangeResponse through its class token, so listener receives that type
 * for the URL and errorListener receives failures.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DynamicRangeResponse

class DynamicRangeRequest(
    url: String,
    listener: Response.Listener<DynamicRangeResponse>,
    errorListener: Response.ErrorListener
) : ApiRequest<DynamicRangeResponse>(
    url, DynamicRangeResponse::class.java, listener, errorListener
)
