/*
 * Requests one PNG vehicle image by id at the given width, and sets syncToWear before normal
 * parsing when the reply has a 2xx status.
 */
package app.network.request

import app.core.data.GraphicStyleHelper
import app.net.request.WearSyncRequest
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.VehiclesImageResponse

class VehicleImageRequest(
    url: String,
    val imageId: String,
    val width: Int,
    listener: Response.Listener<VehiclesImageResponse>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<VehiclesImageResponse>(url, VehiclesImageResponse::class.java, listener, errorListener) {

    override fun getBodyString(): String {
        // Height is always 140 dp converted to pixels and rounded up; only the width varies.
        val height = GraphicStyleHelper.dpToPxCeil(140)
        return String.format(
            "{ \"imageURLs\": [{ \"id\": \"%s\", \"width\": $width, \"height\": $height, \"resp\": \"png\" }]}",
            imageId
        )
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<VehiclesImageResponse> {
        // A null response gives a null status, which falls outside the range, so syncToWear stays
        // unchanged.
        if (response?.statusCode in 200..299) {
            syncToWear = true
        }
        return super.parseNetworkResponse(response)
    }

}
