/*
 * Ties ApiRequest to VehiclePreferenceList through its class token, so listener receives that type
 * for the URL and errorListener receives failures.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.VehiclePreferenceList

class VehiclePreferenceListRequest(
    url: String,
    listener: Response.Listener<VehiclePreferenceList>,
    errorListener: Response.ErrorListener
) : ApiRequest<VehiclePreferenceList>(
    url, VehiclePreferenceList::class.java, listener, errorListener
)
