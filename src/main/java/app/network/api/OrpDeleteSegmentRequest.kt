/*
 * Posts an off-road segment delete through WearSyncRequest. The delete request becomes JSON once,
 * in init, and that fixed string is returned as the body.
 */
package app.network.api

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.offroadpages.ORPDeleteRequest
import com.zaldetra.global.telrerio.model.offroadpages.ORPDeleteSegmentResponse
import com.google.gson.Gson

class OrpDeleteSegmentRequest(
    request: ORPDeleteRequest?,
    url: String?,
    listener: Response.Listener<ORPDeleteSegmentResponse?>?,
    errorListener: Response.ErrorListener?,
    clazz: Class<ORPDeleteSegmentResponse?>?
) : WearSyncRequest<ORPDeleteSegmentResponse?>(
  Method.POST,
  url,
clazz,
listener,
errorListener
) {
  private val bodyString: String

  /**
   * Once this runs, editing the ORPDeleteRequest has no effect on what is sent.
   */
  init {
      bodyString = Gson()
          .toJson(request)
  }

  override fun getBodyString(): String? {
    return bodyString
  }
}
