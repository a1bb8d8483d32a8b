/*
 * Defines a Volley request that yields a LastLocationResponse to listener and any failure to
 * errorListener, with no overrides.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.LastLocationResponse

class LastLocationRequest(url: String, listener: Response.Listener<LastLocationResponse>, errorListener: Response.ErrorListener) :
    ApiRequest<LastLocationResponse>(url, LastLocationResponse::class.java, listener, errorListener)
