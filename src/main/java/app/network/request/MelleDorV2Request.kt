/*
 * Sends either trip data or profile data as a JSON body through WearSyncRequest, with
 * MelleDorV2Entity passed as the response type and the content type set to the value DSADF.dsadg
 * returns. Both payloads are nullable, and getBodyString picks one of them each time it is called.
 */
package app.network.request

import com.android.volley.Response
import com.zaldetra.global.telrerio.model.MelleDorV2Entity
import com.zaldetra.global.telrerio.model.GetAllTripsObject
import com.zaldetra.global.telrerio.model.ProfileObject
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import app.net.request.WearSyncRequest

class MelleDorV2Request(
    url: String,
    private val trips: GetAllTripsObject?,
    private val profile: ProfileObject?,
    listener: Response.Listener<MelleDorV2Entity>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<MelleDorV2Entity>(
    url,
    MelleDorV2Entity::class.java,
    listener,
    errorListener
) {

    // The trips payload takes precedence; the profile is sent only when no trips are given.
    override fun getBodyString(): String {
        return if (trips != null) {
            Gson().toJson(trips)
        } else {
            // When trips and profile are both null, Gson turns the null profile into the text
            // "null", so the body is never an empty string.
            Gson().toJson(profile)
        }
    }

    override fun getBodyContentType(): String {
        return DSADF.dsadg("", "")
    }
}
