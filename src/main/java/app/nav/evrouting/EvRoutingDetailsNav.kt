/*
 * Companion factory methods return argument-free navigation actions, one to the EV routing details
 * screen and one to the EV routing search screen.
 */
package app.nav.evrouting

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R

class EvRoutingDetailsNav {

    companion object EvRoutingDetailsFactory {
        fun evRoutingDetailsDirections(): NavDirections =
            ActionOnlyNavDirections(
                R.id.openEvRoutingDetailsFragment
            )

        fun evRoutingSearchDirections(): NavDirections =
            ActionOnlyNavDirections(
                R.id.openEvRoutingSearchFragment
            )
    }
}
