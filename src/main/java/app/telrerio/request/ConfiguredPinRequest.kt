/*
 * Defines a Volley request typed to ConfiguredPin, so ApiRequest delivers a ConfiguredPin to
 * listener or a failure to errorListener.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.ConfiguredPin

class ConfiguredPinRequest(url: String, listener: Response.Listener<ConfiguredPin>, errorListener: Response.ErrorListener) :
        ApiRequest<ConfiguredPin>(url, ConfiguredPin::class.java, listener, errorListener)
