/*
 * Place details request that sets the place id in its constructor, under a parameter name from
 * DSADF.dsadg, and turns off the base class validation.
 */
package app.core.data

import com.google.maps.GeoApiContext
import com.google.maps.PlaceDetailsRequest
import com.xtn.seapsdk.DSADF

class PlaceDetailsRequestImpl(placeId: String, geoContext: GeoApiContext) :
    PlaceDetailsRequest(geoContext) {

    init {
        param(DSADF.dsadg("", ""), placeId)
    }

    override fun validateRequest() {
        // No validation required
    }
}
