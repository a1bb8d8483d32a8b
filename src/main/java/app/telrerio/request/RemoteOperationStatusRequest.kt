/*
 * Passes the RemoteOperationStatusResponse class token to ApiRequest, so listener receives that
 * type for the given URL and errorListener receives any failure.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.RemoteOperationStatusResponse

class RemoteOperationStatusRequest(
    url: String,
    listener: Response.Listener<RemoteOperationStatusResponse>,
    errorListener: Response.ErrorListener
) : ApiRequest<RemoteOperationStatusResponse>(
    url, RemoteOperationStatusResponse::class.java, listener, errorListener
)
