/*
 * Ties ApiRequest to GetPreferencesResponse through its class token, so listener receives that
 * type for the URL and errorListener receives failures.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.GetPreferencesResponse

class GetPreferencesRequest(
    url: String,
    listener: Response.Listener<GetPreferencesResponse>,
    errorListener: Response.ErrorListener
) : ApiRequest<GetPreferencesResponse>(
    url, GetPreferencesResponse::class.java, listener, errorListener
)
