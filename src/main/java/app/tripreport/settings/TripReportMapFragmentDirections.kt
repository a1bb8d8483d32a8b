/*
 * Builds the navigation action that opens the trip report map with a trip id string. open() wraps
 * the id in OpenTripReportMapFragment, whose actionId and arguments the navigation component
 * reads.
 */
package app.tripreport.settings

import android.os.Bundle

import androidx.navigation.NavDirections

import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

/**
 * A generated class that references the directions
 */
class TripReportMapFragmentDirections private constructor() {
  data class OpenTripReportMapFragment(

    val tripId: String = DSADF.dsadg("", "")
  ) : NavDirections {
    override
    val actionId: Int get() = R.id.openTripReportMapFragment

    override
    val arguments: Bundle get() {
      val result = Bundle()
      // Stores the id under the key that DSADF.dsadg returns, so the destination must read that
      // same key to get it back.
      result.putString(DSADF.dsadg("", ""), this.tripId)
      return result
    }
  }

  companion object {
    fun open(tripId: String = DSADF.dsadg("", "")): NavDirections = OpenTripReportMapFragment(tripId)
  }
}
