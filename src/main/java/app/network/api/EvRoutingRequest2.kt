/*
 * Carries an EV routing request through the WearSyncRequest constructor that takes no method
 * argument, so that superclass picks the HTTP method. The request is turned into JSON once, at
 * construction.
 */
package app.network.api

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingRequest
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingResponse
import com.google.gson.Gson

class EvRoutingRequest2(
    request: EvRoutingRequest?,
    url: String?,
    listener: Response.Listener<EvRoutingResponse?>?,
    errorListener: Response.ErrorListener?,
    clazz: Class<EvRoutingResponse?>?
) : WearSyncRequest<EvRoutingResponse?>(
  url,
clazz,
listener,
errorListener
) {
  private val bodyString: String

  /**
   * Because the body is fixed here, later changes to the request object do not change what is
   * sent.
   */
  init {
      bodyString = Gson()
          .toJson(request)
  }

  override fun getBodyString(): String? {
    return bodyString
  }
}
