/*
 * Defines a Volley request whose result is an array of MarketplacePartner, sent to the endpoint
 * that DSADF.dsadg returns.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.MarketplaceModel.MarketplacePartner
import com.xtn.seapsdk.DSADF

/**
 * Passing Array<MarketplacePartner>::class.java makes the result type given to ApiRequest an array
 * rather than a single partner.
 */
class MarketplacePartnersRequest(url: String,
                                 listener: Response.Listener<Array<MarketplacePartner>>,
                                 errorListener: Response.ErrorListener) :
    ApiRequest<Array<MarketplacePartner>>(url, Array<MarketplacePartner>::class.java, listener, errorListener) {

    override fun getEndpoint(): String = DSADF.dsadg("", "")

}
