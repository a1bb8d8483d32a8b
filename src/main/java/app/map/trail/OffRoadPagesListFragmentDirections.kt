/*
 * Builds the navigation request from the trip-day list screen to the map screen, carrying one
 * ORPV2TripDay in the argument Bundle. actionToOffRoadPagesMapFragmentV2 wraps the day in the
 * request, and the navigation component reads actionId for the destination and arguments for the
 * data.
 */
package app.map.trail

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2TripDay
import com.xtn.seapsdk.DSADF

import java.io.Serializable

class OffRoadPagesListFragmentDirections {
    data class ActionOffRoadPagesListFragmentV2ToOffRoadPagesMapFragmentV2(
        val orpDay: ORPV2TripDay
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_offRoadPagesListFragmentV2_to_offRoadPagesMapFragmentV2

        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle get() {
            val result = Bundle()
            // Parcelable wins when ORPV2TripDay implements both interfaces, and because the test
            // uses the declared class, every day takes the same branch.
            if (Parcelable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
                result.putParcelable(DSADF.dsadg("", ""), this.orpDay as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ORPV2TripDay::class.java)) {
                result.putSerializable(DSADF.dsadg("", ""), this.orpDay as Serializable)
            } else {
                throw UnsupportedOperationException(ORPV2TripDay::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun actionToOffRoadPagesMapFragmentV2(orpDay: ORPV2TripDay): NavDirections =
            ActionOffRoadPagesListFragmentV2ToOffRoadPagesMapFragmentV2(orpDay)
    }
}
