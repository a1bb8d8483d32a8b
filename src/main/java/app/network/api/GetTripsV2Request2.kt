/*
 * Sends a best-or-last-trip query through WearSyncRequest without naming a method. The query is
 * turned into JSON with the Gson held by RemoteApiClient, so that Gson's settings decide the
 * body's shape.
 */
package app.network.api

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.melledor2.GetBestOrLastTripV2Request
import com.zaldetra.global.telrerio.model.melledor2.GetTripsV2Response

class GetTripsV2Request2(
    url: String?,
    listener: Response.Listener<GetTripsV2Response?>?,
    errorListener: Response.ErrorListener?,
    private val client: RemoteApiClient,
    private val request: GetBestOrLastTripV2Request?,
    clazz: Class<GetTripsV2Response?>?
) : WearSyncRequest<GetTripsV2Response?>(
  url,
clazz,
listener,
errorListener
) {
  /**
   * The JSON is built on every read of the body, not at construction.
   */
  override fun getBodyString(): String? {
    return client.gson.toJson(request
    )
  }
}
