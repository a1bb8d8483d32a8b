/*
 * Defines a Volley request for SSOMarketplaceSessionInfo that carries a caller-supplied token.
 * getHeaders takes the headers ApiRequest builds and adds authToken under one extra name, and
 * getEndpoint replaces the endpoint.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.MarketplaceModel.SSOMarketplaceSessionInfo
import com.xtn.seapsdk.DSADF

class MarketplaceSessionRequest(url: String,
                                @JvmField val authToken: String,
                                listener: Response.Listener<SSOMarketplaceSessionInfo>,
                                errorListener: Response.ErrorListener) : ApiRequest<SSOMarketplaceSessionInfo>(url, SSOMarketplaceSessionInfo::class.java, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String>? {
        // The !! means a null map from ApiRequest would throw here rather than be returned.
        val headers = super.getHeaders()!!
        // put overwrites any value ApiRequest already placed under the same header name.
        headers.put(DSADF.dsadg("", ""), authToken)
        return headers
    }

    override fun getEndpoint(): String = DSADF.dsadg("", "")

}
