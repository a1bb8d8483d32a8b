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
    fun getActionId(): Int = R.id.openTripReportMapFragment

    override
    fun getArguments(): Bundle {
      val result = Bundle()
      result.putString(DSADF.dsadg("", ""), this.tripId)
      return result
    }
  }

  companion object {
    fun open(tripId: String = DSADF.dsadg("", "")): NavDirections = OpenTripReportMapFragment(tripId)
  }
}
