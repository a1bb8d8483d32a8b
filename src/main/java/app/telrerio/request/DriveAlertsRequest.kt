/*
 * Ties ApiRequest to DriveAlerts through its class token, so listener receives DriveAlerts for the
 * URL and errorListener receives any failure.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.data.local.DriveAlerts

class DriveAlertsRequest(
    url: String,
    listener: Response.Listener<DriveAlerts>,
    errorListener: Response.ErrorListener
) : ApiRequest<DriveAlerts>(
    url, DriveAlerts::class.java, listener, errorListener
)
