/*
 * Sends a best-or-last-trip request through WearSyncRequest's four-argument constructor, which
 * chooses the HTTP method, and serializes the body with the Gson held by the given
 * RemoteApiClient.
 */
package app.network.api

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.melledor2.GetBestOrLastTripV2Request
import com.zaldetra.global.telrerio.model.melledor2.GetBestTripV2Response

class BestTripVolleyRequest constructor(
    path: String,
    listener: Response.Listener<GetBestTripV2Response>,
    errorListener: Response.ErrorListener,
    private val remoteApiClient: RemoteApiClient,
    private val getBestOrLastTripV2RequestEuro: GetBestOrLastTripV2Request,
    clazz: Class<GetBestTripV2Response>
) : WearSyncRequest<GetBestTripV2Response>(path, clazz, listener, errorListener) {
    override fun getBodyString(): String {
        // This ties the body's JSON format to however that client's Gson is configured; the body
        // is rebuilt on every call.
        return RemoteApiClient.gsonOf(remoteApiClient).toJson(getBestOrLastTripV2RequestEuro)
    }
}
