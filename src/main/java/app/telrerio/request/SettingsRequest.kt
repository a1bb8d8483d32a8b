/*
 * Ties ApiRequest to SettingsResponse through its class token, so listener receives that type for
 * the URL and errorListener receives failures.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.callcenters.SettingsResponse

class SettingsRequest(
    url: String,
    listener: Response.Listener<SettingsResponse>,
    errorListener: Response.ErrorListener
) : ApiRequest<SettingsResponse>(
    url, SettingsResponse::class.java, listener, errorListener
)
