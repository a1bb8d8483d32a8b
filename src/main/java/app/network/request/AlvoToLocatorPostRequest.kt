/*
 * Sends an AlvoToLocatorModel.Post.Request as a JSON body through WearSyncRequest, which is given
 * the response class and both listeners.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.AlvoToLocatorModel
import com.google.gson.GsonBuilder

class AlvoToLocatorPostRequest(
    url: String,
    val request: AlvoToLocatorModel.Post.Request,
    listener: Response.Listener<AlvoToLocatorModel.Post.Response>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<AlvoToLocatorModel.Post.Response>(
    url,
    AlvoToLocatorModel.Post.Response::class.java,
    listener,
    errorListener
) {
    override fun getBodyString(): String {
        return GsonBuilder().disableHtmlEscaping().create().toJson(request)
    }
}
