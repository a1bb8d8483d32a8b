/*
 * Submits a plug-in hybrid preference as a PUT through WearSyncRequest and expects an
 * asynchronous-operation response. The preference is turned into JSON once, when the request is
 * built.
 */
package app.network.api

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.AsyncOperationApi
import com.zaldetra.global.telrerio.model.schedule.PHEVPutPreferenceModel
import com.google.gson.Gson

class PhevPreferenceRequest(
    request: PHEVPutPreferenceModel.Put.Request?,
    url: String?,
    listener: Response.Listener<AsyncOperationApi.Post.Response?>?,
    errorListener: Response.ErrorListener?,
    clazz: Class<AsyncOperationApi.Post.Response?>?
) : WearSyncRequest<AsyncOperationApi.Post.Response?>(
  Method.PUT,
  url,
clazz,
listener,
errorListener
) {
  /**
   * Holds the JSON produced by the init block below, which assigns it exactly once.
   */
  private val bodyString: String
  override fun getBodyString(): String? {
    return bodyString
  }

  init {
    // A null request is written as the JSON text null.
    bodyString = Gson().toJson(request)
  }
}
