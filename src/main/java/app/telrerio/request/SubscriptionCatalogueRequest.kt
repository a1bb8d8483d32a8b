/*
 * Fetches the subscription catalogue through ApiRequest. The reply is typed as an Array of
 * SubscriptionCatalogueResponse, so the listener receives every entry at once.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionCatalogueResponse

class SubscriptionCatalogueRequest(
    url: String,
    listener: Response.Listener<Array<SubscriptionCatalogueResponse>>,
    errorListener: Response.ErrorListener
) : ApiRequest<Array<SubscriptionCatalogueResponse>>(
    url,
    Array<SubscriptionCatalogueResponse>::class.java, listener, errorListener
)
