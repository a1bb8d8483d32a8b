/*
 * Posts an estimate body through WearSyncRequest, turning it into JSON with a new Gson each time
 * the body is read.
 */
package app.network.api

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.servicestatus.PostEstimateBody
import com.zaldetra.global.telrerio.model.servicestatus.PostEstimateResponse
import com.google.gson.Gson

class PostEstimateRequest(
    url: String?,
    listener: Response.Listener<PostEstimateResponse?>?,
    errorListener: Response.ErrorListener?,
    private val body: PostEstimateBody?,
    classOfT: Class<PostEstimateResponse?>?
) : WearSyncRequest<PostEstimateResponse?>(
  Method.POST,
  url,
classOfT,
listener,
errorListener
) {
  /**
   * Because it is built on demand, the sent text follows the body object's current fields; a null
   * body becomes the text null.
   */
  override fun getBodyString(): String? {
    return Gson().toJson(body)
  }
}
