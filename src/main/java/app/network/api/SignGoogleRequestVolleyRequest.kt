/*
 * Sends a SignGoogleRequestsRequest through WearSyncRequest's four-argument constructor,
 * serializing it with the Gson of the given RemoteApiClient and parsing the reply as
 * SignGoogleRequestsResponse.
 */
package app.network.api

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.SignGoogleRequestsRequest
import com.zaldetra.global.telrerio.model.SignGoogleRequestsResponse

class SignGoogleRequestVolleyRequest constructor(
    listener: Response.Listener<SignGoogleRequestsResponse>,
    errorListener: Response.ErrorListener,
    private val remoteApiClient: RemoteApiClient,
    private val signGoogleRequestsRequestEuro: SignGoogleRequestsRequest,
    path: String,
    clazz: Class<SignGoogleRequestsResponse>
) : WearSyncRequest<SignGoogleRequestsResponse>(path, clazz, listener, errorListener) {
    override fun getBodyString(): String {
        // Serialized on each call, so the body tracks the current model and that client's Gson
        // settings.
        return RemoteApiClient.gsonOf(remoteApiClient).toJson(signGoogleRequestsRequestEuro)
    }
}
