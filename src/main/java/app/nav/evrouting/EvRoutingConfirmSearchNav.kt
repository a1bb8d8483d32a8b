/*
 * Supplies an argument-free navigation action to the EV routing confirm search screen through its
 * companion factory.
 */
package app.nav.evrouting

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R

class EvRoutingConfirmSearchNav {

    companion object EvRoutingConfirmSearchFactory {
        fun evRoutingConfirmSearchDirections(): NavDirections =
            ActionOnlyNavDirections(
                R.id.openEvRoutingConfirmSearchFragment
            )
    }
}
