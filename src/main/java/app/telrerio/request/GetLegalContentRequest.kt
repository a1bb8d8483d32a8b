/*
 * Ties ApiRequest to GetLegalContentResponse through its class token, so listener receives that
 * type for the URL and errorListener receives failures.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.GetLegalContentResponse

class GetLegalContentRequest(
    url: String,
    listener: Response.Listener<GetLegalContentResponse>,
    errorListener: Response.ErrorListener
) : ApiRequest<GetLegalContentResponse>(
    url, GetLegalContentResponse::class.java, listener, errorListener
)
