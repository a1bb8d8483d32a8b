/*
 * Sends a body string that the caller has already serialized through WearSyncRequest, and reads
 * the reply as MarketplaceModel.Post.Response.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.MarketplaceModel

class MarketplaceRequest(path: String, private val bodyString: String,
                             responseListener: Response.Listener<MarketplaceModel.Post.Response>,
                             errorListener: Response.ErrorListener) : WearSyncRequest<MarketplaceModel.Post.Response>(path, MarketplaceModel.Post.Response::class.java, responseListener, errorListener) {
    /**
     * Returns the string exactly as given, with no encoding or checks, so the caller must pass the
     * final body.
     */
    override fun getBodyString(): String {
        return bodyString
    }
}
