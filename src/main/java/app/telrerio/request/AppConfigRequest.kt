/*
 * Binds ApiRequest to AppConfigResponse, so the given URL's result reaches listener as that type
 * and failures reach errorListener.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.AppConfigResponse

class AppConfigRequest (
    url: String,
    listener: Response.Listener<AppConfigResponse>,
    errorListener: Response.ErrorListener
) : ApiRequest<AppConfigResponse>(
    url, AppConfigResponse::class.java, listener, errorListener
)
