/*
 * Ties ApiRequest to UnitPreferenceResponse through its class token, so listener receives that
 * type for the URL and errorListener receives failures.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.UnitPreferenceResponse

class UnitPreferenceRequest(
    url: String,
    listener: Response.Listener<UnitPreferenceResponse>,
    errorListener: Response.ErrorListener
) : ApiRequest<UnitPreferenceResponse>(
    url, UnitPreferenceResponse::class.java, listener, errorListener
)
