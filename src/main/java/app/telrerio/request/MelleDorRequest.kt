/*
 * Ties ApiRequest to MelleDor through its class token, so listener receives MelleDor and
 * errorListener receives failures.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.MelleDor

class MelleDorRequest(
    url: String,
    listener: Response.Listener<MelleDor>,
    errorListener: Response.ErrorListener
) : ApiRequest<MelleDor>(
    url, MelleDor::class.java, listener, errorListener
)
