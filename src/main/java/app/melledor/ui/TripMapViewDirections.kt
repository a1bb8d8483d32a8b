/*
 * Creates the navigation action that opens the trip map view for one trip id. Callers go through
 * openTripMapView only, and each read of arguments builds a new Bundle with the id under a
 * DSADF.dsadg key.
 */
package app.melledor.ui

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class TripMapViewDirections {
    private data class OpenTripMapView(val tripId: String = DSADF.dsadg("", "")) :
        NavDirections {
        override val actionId: Int = R.id.openTripMapView

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString(DSADF.dsadg("", ""), this.tripId)
                return result
            }
    }

    companion object {
        fun openTripMapView(tripId: String = DSADF.dsadg("", "")): NavDirections =
            OpenTripMapView(tripId)
    }
}
