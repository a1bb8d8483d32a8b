/*
 * Builds navigation requests for three off-road trip screens. Each is a data class implementing
 * NavDirections with a fixed action id and an arguments Bundle built afresh on every read. Callers
 * go through the companion factories, which return the plain NavDirections type. Two requests
 * carry trip-day and trip-detail objects, stored as Parcelable or Serializable depending on what
 * their classes implement. The third carries only string ids, and every Bundle key comes from
 * DSADF.dsadg.
 */
package app.map.trail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2TripDay
import com.xtn.seapsdk.DSADF

class OffRoadPagesTripDirections {
    /**
     * Request for the first smooth-track screen; as a data class, its equality and hashCode come
     * from its three constructor values.
     */
    data class OpenOffRoadPagesSmoothTrackFragment(
        val isSingleTrip: Boolean,
        val tripDay: ORPV2TripDay?,
        val tripDetails: ORPV2TripDetails?
    ) : NavDirections {
        override val actionId = R.id.openOffRoadPagesSmoothTrackFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean(DSADF.dsadg("", ""), this.isSingleTrip)
                // The check looks at the class, not the value, so the same branch runs on every
                // read and a null tripDay is still stored as a null entry. Parcelable is tried
                // first, so a class implementing both interfaces is written as Parcelable.
                if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.tripDay as Parcelable?)
                } else if (java.io.Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.tripDay as java.io.Serializable?)
                } else {
                    // Reached only if ORPV2TripDay implements neither interface, and then every
                    // read of arguments throws.
                    throw UnsupportedOperationException(ORPV2TripDay::class.java.name +" must implement Parcelable or Serializable or must be an Enum." )
                }
                if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.tripDetails as Parcelable?)
                } else if (java.io.Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.tripDetails as java.io.Serializable?)
                } else {
                    throw UnsupportedOperationException(ORPV2TripDetails::class.java.name +" must implement Parcelable or Serializable or must be an Enum." )
                }
                return result
            }

        /**
         * Replaces the generated data-class toString for this request.
         */
        override fun toString(): String =
            "OpenOffRoadPagesSmoothTrackFragment(isSingleTrip=" + isSingleTrip + "" + tripDay + "" + tripDetails + ")"
    }

    /**
     * Second smooth-track request; it adds segmentId and isIndividualTripDetails, whose defaults
     * (null and true) apply when a caller omits them.
     */
    data class OpenOffRoadPagesV2SmoothTrackFragment(
        val isSingleTrip: Boolean,
        val tripDay: ORPV2TripDay?,
        val tripDetails: ORPV2TripDetails?,
        val segmentId: String? = null,
        val isIndividualTripDetails: Boolean = true
    ) : NavDirections {
        override val actionId = R.id.openOffRoadPagesV2SmoothTrackFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean(DSADF.dsadg("", ""), this.isSingleTrip)
                // Same class-based choice as in the first request: the branch depends only on what
                // ORPV2TripDay implements.
                if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.tripDay as Parcelable?)
                } else if (java.io.Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.tripDay as java.io.Serializable?)
                } else {
                    throw UnsupportedOperationException(ORPV2TripDay::class.java.name +" must implement Parcelable or Serializable or must be an Enum." )
                }
                if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.tripDetails as Parcelable?)
                } else if (java.io.Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.tripDetails as java.io.Serializable?)
                } else {
                    throw UnsupportedOperationException(ORPV2TripDetails::class.java.name +" must implement Parcelable or Serializable or must be an Enum." )
                }
                // Written after the trip objects. A null segmentId is still put under its key, so
                // the receiving side sees the key present with a null value.
                result.putString(DSADF.dsadg("", ""), this.segmentId)
                result.putBoolean(DSADF.dsadg("", ""), this.isIndividualTripDetails)
                return result
            }

        override fun toString(): String =
            "OpenOffRoadPagesV2SmoothTrackFragment(isSingleTrip=" + isSingleTrip + "" + tripDay + "" + tripDetails +
                ", segmentId=" + segmentId + ", isIndividualTripDetails=" + isIndividualTripDetails + ")"
    }

    /**
     * Request for the single trip details screen, carrying only string ids, both optional.
     */
    data class OpenIndividualTripDetailsFragment(
        val tripId: String? = null,
        val segmentId: String? = null
    ) : NavDirections {
        override val actionId = R.id.openIndividualTripDetailsFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString(DSADF.dsadg("", ""), this.tripId)
                result.putString(DSADF.dsadg("", ""), this.segmentId)
                return result
            }
    }

    /**
     * Callers use these factories instead of building requests directly; each returns
     * NavDirections, so the concrete class stays behind the interface type.
     */
    companion object {
        fun toOffRoadSmoothTrack(
            isSingleTrip: Boolean,
            tripDay: ORPV2TripDay?,
            tripDetails: ORPV2TripDetails?
        ): NavDirections = OpenOffRoadPagesSmoothTrackFragment(isSingleTrip, tripDay,
            tripDetails
        )

        /**
         * Defaults mirror the data class, so toSmoothTrackV2(true, day, details) yields a null
         * segmentId and isIndividualTripDetails true.
         */
        fun toSmoothTrackV2(
            isSingleTrip: Boolean,
            tripDay: ORPV2TripDay?,
            tripDetails: ORPV2TripDetails?,
            segmentId: String? = null,
            isIndividualTripDetails: Boolean = true
        ): NavDirections = OpenOffRoadPagesV2SmoothTrackFragment(isSingleTrip, tripDay,
            tripDetails, segmentId, isIndividualTripDetails)

        /**
         * Called with no arguments, this gives a bundle in which both ids are null.
         */
        fun toIndividualTripDetails(
            tripId: String? = null,
            segmentId: String? = null
        ): NavDirections = OpenIndividualTripDetailsFragment(tripId, segmentId)
    }
}
