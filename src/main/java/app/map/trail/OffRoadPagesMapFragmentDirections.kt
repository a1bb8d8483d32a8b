/*
 * Builds the navigation request that opens the off-road map screen. The companion factory wraps an
 * optional trip id and segment id in a NavDirections whose arguments Bundle is rebuilt on each
 * read.
 */
package app.map.trail

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class OffRoadPagesMapFragmentDirections {
    data class OpenOffRoadPagesMapFragment(
        val tripId: String? = null,
        val segmentId: String? = null
    ) : NavDirections {
        override val actionId = R.id.openOffRoadPagesMapFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Both ids are written even when null, each under a key returned by DSADF.dsadg.
                result.putString(DSADF.dsadg("", ""), this.tripId)
                result.putString(DSADF.dsadg("", ""), this.segmentId)
                return result
            }
    }

    companion object {
        fun toOpenMapFragment(
            tripId: String? = null,
            segmentId: String? = null
        ): NavDirections = OpenOffRoadPagesMapFragment(tripId, segmentId)
    }
}
