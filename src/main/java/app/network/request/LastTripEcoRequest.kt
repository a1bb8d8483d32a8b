/*
 * Builds a WearSyncRequest that expects LastTripEco2, sends either a trip or a profile as Gson
 * JSON, and takes its content type from DSADF.dsadg.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.GetAllTripsObject
import com.zaldetra.global.telrerio.model.LastTripEco2
import com.zaldetra.global.telrerio.model.ProfileObject
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF

class LastTripEcoRequest(
    url: String,
    val trip: GetAllTripsObject?,
    val profile: ProfileObject?,
    listener: Response.Listener<LastTripEco2>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<LastTripEco2>(
    url,
    LastTripEco2::class.java,
    listener,
    errorListener
) {

    override fun getBodyString(): String {
        // The trip wins when both are given; the profile is serialized only when trip is null, and
        // if both are null Gson writes the literal null.
        return when {
            trip != null -> {
                Gson().toJson(trip)
            }
            else -> {
                Gson().toJson(profile)
            }
        }
    }

    override fun getBodyContentType(): String {
        return DSADF.dsadg("", "")
    }

}
