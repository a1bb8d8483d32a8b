/*
 * Fetches a marketplace product as a MarketplaceModel.Get.ProductResponse through ApiRequest,
 * replacing the base endpoint path.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.xtn.seapsdk.DSADF

class MarketplaceProductRequest(
    url: String,
    listener: Response.Listener<MarketplaceModel.Get.ProductResponse>,
    errorListener: Response.ErrorListener
) :
    ApiRequest<MarketplaceModel.Get.ProductResponse>(
        url,
        MarketplaceModel.Get.ProductResponse::class.java, listener, errorListener
    ) {

    /**
     * The path comes from DSADF.dsadg, so the route can change only through that call's result.
     */
    override fun getEndpointPath(): String = DSADF.dsadg("", "")
}
