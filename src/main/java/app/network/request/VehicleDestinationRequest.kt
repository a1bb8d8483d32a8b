/*
 * Produces the body for a vehicle destination request. It is either a hand-assembled JSON "SDV"
 * command built from a place id, coordinates and optional text fields, or the Gson form of a
 * supplied SendAndGoRequest. Text values pass through jsonText, which escapes quotes and control
 * characters before they are placed between literal quotes. The hand-built path tracks which
 * optional fields follow each one so that commas are placed correctly, since JSON allows no
 * trailing comma.
 */
package app.network.request

import app.net.request.WearSyncRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.VehicleDestinationResponse
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoRequest
import com.google.gson.Gson
import com.google.maps.model.LatLng
import com.xtn.seapsdk.DSADF

class VehicleDestinationRequest(
    url: String,
    val placeId: String?,
    val location: LatLng? = null,
    val label: String? = null,
    val description: String? = null,
    val address: String? = null,
    val phoneNumber: String? = null,
    val poiInfoProvider: PoiInfoProvider?,
    val sendAndGoRequest: SendAndGoRequest? = null,
    listener: Response.Listener<VehicleDestinationResponse>,
    errorListener: Response.ErrorListener
) : WearSyncRequest<VehicleDestinationResponse>(
    url,
    VehicleDestinationResponse::class.java,
    listener,
    errorListener
){

    override fun getBodyString(): String {
        // Body is built by hand unless the POI comes from Google Maps or a ready request is given
        return if (poiInfoProvider != PoiInfoProvider.GOOGLE_MAPS && sendAndGoRequest == null) {
            "{\n" +
                    "\t\"command\": \"SDV\",\n" +
                    "\t\"params\": {\n" +
                    "\t\t\"location\": {\n" +
                    "\t\t\t\"placeid\": \"${jsonText(placeId)}\",\n" +
                    "\t\t\t\"latitude\": ${location?.lat},\n" +
                    if (label != null || description != null || address != null || phoneNumber != null) {
                        "\t\t\t\"longitude\": ${location?.lng},\n"
                    } else {
                        "\t\t\t\"longitude\": ${location?.lng}\n"
                    } +
                    if (label != null) {
                        // As with longitude, a comma follows label only if description, address or
                        // phoneNumber is also present, so label stays valid when it is the last
                        // key.
                        when {
                            description != null || address != null || phoneNumber != null -> {
                                "\t\t\t\"label\": \"${jsonText(label)}\",\n"
                            }
                            else -> {
                                "\t\t\t\"label\": \"${jsonText(label)}\"\n"
                            }
                        }
                    } else {
                        // Each absent field contributes whatever DSADF.dsadg returns, in place of
                        // a key.
                        DSADF.dsadg("", "")
                    } +
                    if (description != null) {
                        when {
                            // Example: with description and phoneNumber set and address null,
                            // description gets a comma, no address line is written, and
                            // phoneNumber closes the object without a comma.
                            address != null || phoneNumber != null -> {
                                "\t\t\t\"description\": \"${jsonText(description)}\",\n"
                            }
                            else -> {
                                "\t\t\t\"description\": \"${jsonText(description)}\"\n"
                            }
                        }
                    } else {
                        DSADF.dsadg("", "")
                    } +
                    if (address == null) {
                        DSADF.dsadg("", "")
                    } else {
                        when {
                            phoneNumber != null -> {
                                "\t\t\t\"address\": \"${jsonText(address)}\",\n"
                            }
                            else -> {
                                "\t\t\t\"address\": \"${jsonText(address)}\"\n"
                            }
                        }
                    } +
                    if (phoneNumber == null) {
                        DSADF.dsadg("", "")
                    } else {
                        "\t\t\t\"phoneNumber\": \"${jsonText(phoneNumber)}\"\n"
                    } +
                    "\t\t},\n" +
                    "\t\t\"routePreference\": \"Fast\",\n" +
                    "\t\t\"poiInfoProvider\": \"$poiInfoProvider\"\n\t}\n}"
        } else {
            // Gson's default settings apply here, so null fields of sendAndGoRequest are omitted
            // and HTML characters are escaped.
            Gson().toJson(sendAndGoRequest)
        }
    }

    private fun jsonText(value: String?): String {
        // A null input becomes the bare text null, which the template then wraps in quotes.
        if (value == null) return "null"
        val quoted = Gson().toJson(value)
        // Gson renders a string as a quoted, escaped JSON literal. Dropping the first and last
        // characters leaves only the escaped content, so a"b becomes a\"b.
        return quoted.substring(1, quoted.length - 1)
    }

}
