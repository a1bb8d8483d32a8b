/*
 * Defines a Volley request that yields a LabelVersionResponse to listener and any failure to
 * errorListener, with no overrides.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.string.LabelVersionResponse

class LabelVersionRequest(url: String, listener: Response.Listener<LabelVersionResponse>, errorListener: Response.ErrorListener) :
    ApiRequest<LabelVersionResponse>(url, LabelVersionResponse::class.java, listener, errorListener)
