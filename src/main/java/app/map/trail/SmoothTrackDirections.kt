/*
 * Builds navigation requests that open the smooth-track screen for a trip day and its trip
 * details, along two routes with different action ids. openSmoothTrack produces
 * OpenOffRoadPagesV2SmoothTrackFragment, which also carries an optional segment id and a flag for
 * individual trip details. fromIndividualTrip produces
 * FromIndividualTripToOffRoadPagesSmoothTrackFragment, which carries only the single-trip flag,
 * the trip day and the trip details. Each class builds a new Bundle whenever arguments is read: it
 * writes the single-trip flag first, then the two models as Parcelable or Serializable, chosen by
 * the interfaces their classes implement.
 */
package app.map.trail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2TripDay
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class SmoothTrackDirections {
    companion object {

        /**
         * The defaults match those of the data class. For example, openSmoothTrack(true, day,
         * details) yields segmentId = null and isIndividualTripDetails = true.
         */
        fun openSmoothTrack(
            singleTrip: Boolean,
            tripDay: ORPV2TripDay?,
            tripDetails: ORPV2TripDetails?,
            segmentId: String? = null,
            isIndividualTripDetails: Boolean = true
        ): NavDirections =
            OpenOffRoadPagesV2SmoothTrackFragment(
                isSingleTrip = singleTrip, tripDay = tripDay, tripDetails = tripDetails,
                segmentId = segmentId, isIndividualTripDetails = isIndividualTripDetails
            )

        /**
         * This route has no segment id and no flag for individual trip details, so its Bundle ends
         * up with three entries.
         */
        fun fromIndividualTrip(
            singleTrip: Boolean, tripDay: ORPV2TripDay?, tripDetails: ORPV2TripDetails?
        ): NavDirections = FromIndividualTripToOffRoadPagesSmoothTrackFragment(
            singleTrip, tripDay, tripDetails
        )

    }


    data class OpenOffRoadPagesV2SmoothTrackFragment(
        val isSingleTrip: Boolean,
        val tripDay: ORPV2TripDay?,
        val tripDetails: ORPV2TripDetails?,
        val segmentId: String? = null,
        val isIndividualTripDetails: Boolean = true
    ) : NavDirections {
        /**
         * This action id is what separates this route from the one taken from an individual trip,
         * even though both routes carry the trip day and trip details.
         */
        override val actionId = R.id.openOffRoadPagesV2SmoothTrackFragment

        override val arguments: Bundle
            @SuppressWarnings("unchecked")
            get() {
                val result = Bundle()
                result.putBoolean(DSADF.dsadg("", ""), this.isSingleTrip)
                // The nullable cast lets a null tripDay through, and the entry is then written
                // with a null value, so the key is present either way. Parcelable is checked
                // before Serializable, so a class that implements both is written as Parcelable.
                if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.tripDay as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.tripDay as java.io.Serializable?)
                } else {
                    // This is thrown only if ORPV2TripDay implements neither interface. The check
                    // runs on every read of arguments, although its outcome depends only on the
                    // class.
                    throw UnsupportedOperationException(ORPV2TripDay::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // This follows the trip-day branch: a null tripDetails passes the nullable cast
                // and is written as a null entry under its key.
                if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.tripDetails as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
                    result.putSerializable(
                        DSADF.dsadg("", ""),
                        this.tripDetails as java.io.Serializable?
                    )
                } else {
                    throw UnsupportedOperationException(ORPV2TripDetails::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The default null segment id is still written, as a string entry with a null
                // value.
                result.putString(DSADF.dsadg("", ""), this.segmentId)
                // The flag is written even when it keeps its default of true, so the receiving
                // side always gets an explicit value.
                result.putBoolean(DSADF.dsadg("", ""), this.isIndividualTripDetails)
                return result
            }

        override fun toString(): String =
            "OpenOffRoadPagesV2SmoothTrackFragment(isSingleTrip=" + isSingleTrip + "" + tripDay + "" + tripDetails +
                ", segmentId=" + segmentId + ", isIndividualTripDetails=" + isIndividualTripDetails + ")"
    }


    data class FromIndividualTripToOffRoadPagesSmoothTrackFragment(
        val isSingleTrip: Boolean,
        val tripDay: ORPV2TripDay?,
        val tripDetails: ORPV2TripDetails?
    ) : NavDirections {
        override val actionId = R.id.fromIndividualTripToOffRoadPagesSmoothTrackFragment

        override val arguments: Bundle
            @SuppressWarnings("unchecked")
            get() {
                val result = Bundle()
                // This route writes the flag in the same way as openSmoothTrack. Bundle lookups go
                // by key, so the order of the puts does not affect the receiving side.
                result.putBoolean(DSADF.dsadg("", ""), this.isSingleTrip)
                if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.tripDay as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.tripDay as java.io.Serializable?)
                } else {
                    throw UnsupportedOperationException(ORPV2TripDay::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A null tripDetails is written as a null entry, the same as in the other route.
                if (Parcelable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.tripDetails as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ORPV2TripDetails::class.java)) {
                    result.putSerializable(
                        DSADF.dsadg("", ""),
                        this.tripDetails as java.io.Serializable?
                    )
                } else {
                    throw UnsupportedOperationException(ORPV2TripDetails::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The Bundle holds only the flag and the two model entries, with no segment id or
                // flag for individual trip details.
                return result
            }

        override fun toString(): String =
            "FromIndividualTripToOffRoadPagesSmoothTrackFragment(isSingleTrip=" + isSingleTrip + "" + tripDay +
                "" + tripDetails + ")"
    }

}
