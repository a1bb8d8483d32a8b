/*
 * Builds navigation requests for the off-road trip-details editor and the waypoint editor. The
 * companion factories wrap their parameters in one of two data classes, and each class implements
 * NavDirections with a fixed action id from R.id. Each time a caller reads arguments, the getter
 * builds a new Bundle that holds the model object and the plain values, under keys obtained from
 * DSADF.dsadg. The model object is written as Parcelable or Serializable, depending on which
 * interface its declared class implements.
 */
package app.map.trail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2BreadCrumbs
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class OffRoadPagesDirections {
    companion object {
        /**
         * Named arguments tie each parameter to a constructor field whose name is different, so
         * this call does not depend on parameter order.
         */
        fun editTripDetails(
            tripDetails: ORPV2TripDetails, defaultTripName: String?
        ): NavDirections =
            OpenOffRoadPagesEditTripDetails(
                orpTripDetails = tripDetails, orpDefaultTripName = defaultTripName
            )

        /**
         * The four values are passed by position, so their order here must match the constructor
         * of OpenOffRoadPagesEditWaypoint.
         */
        fun editWaypoint(
            waypointDetails: ORPV2BreadCrumbs,
            waypointName: String?,
            defaultWaypointName: String?,
            isWaypointUpdate: Boolean
        ): NavDirections =
            OpenOffRoadPagesEditWaypoint(
                waypointDetails, waypointName, defaultWaypointName, isWaypointUpdate
            )
    }

    data class OpenOffRoadPagesEditTripDetails(
        val orpTripDetails: ORPV2TripDetails,
        val orpDefaultTripName: String?
    ) : NavDirections {
        override val actionId = R.id.openOffRoadPagesEditTripDetails

        override val arguments: Bundle
            @SuppressWarnings("unchecked")
            get() {
                val result = Bundle()
                // Parcelable is tested first, so a model class that implements both interfaces is
                // stored as Parcelable. The test looks at the declared class, not at the runtime
                // object.
                if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.orpTripDetails as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.orpTripDetails as java.io.Serializable)
                } else {
                    // This branch is reached only when the model class implements neither
                    // interface, and the exception is raised when arguments is read, not when the
                    // directions object is created.
                    throw UnsupportedOperationException(ORPV2TripDetails::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A null default name is still written, as a string entry with a null value.
                result.putString(DSADF.dsadg("", ""), this.orpDefaultTripName)
                return result
            }
    }

    data class OpenOffRoadPagesEditWaypoint(
        val orpWaypointDetails: ORPV2BreadCrumbs,
        val waypointName: String?,
        val orpDefaultWaypointName: String?,
        val isWaypointUpdate: Boolean
    ) : NavDirections {
        override val actionId = R.id.openOffRoadPagesEditWaypoint

        override val arguments: Bundle
            @SuppressWarnings("unchecked")
            get() {
                val result = Bundle()
                // This uses the same choice as the trip-details request: Parcelable first, then
                // Serializable, otherwise an exception when arguments is read.
                if (Parcelable::class.java.isAssignableFrom(ORPV2BreadCrumbs::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.orpWaypointDetails as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ORPV2BreadCrumbs::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.orpWaypointDetails as java.io.Serializable)
                } else {
                    throw UnsupportedOperationException(ORPV2BreadCrumbs::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putString(DSADF.dsadg("", ""), this.waypointName)
                result.putString(DSADF.dsadg("", ""), this.orpDefaultWaypointName)
                // The flag is written as a primitive boolean on every read of arguments, so the
                // receiving side always finds a value under this key.
                result.putBoolean(DSADF.dsadg("", ""), this.isWaypointUpdate)
                return result
            }

        override fun toString(): String =
            "OpenOffRoadPagesEditWaypoint(orpWaypointDetails=" + orpWaypointDetails + "" + waypointName +
                ", orpDefaultWaypointName=" + orpDefaultWaypointName + ", isWaypointUpdate=" + isWaypointUpdate + ")"
    }
}
