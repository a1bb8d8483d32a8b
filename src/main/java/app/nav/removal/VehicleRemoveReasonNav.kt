/*
 * The companion factory returns an argument-free navigation action that opens the vehicle remove
 * reason screen.
 */
package app.nav.removal

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R

class VehicleRemoveReasonNav {

    companion object VehicleRemoveReasonFactory {
        fun vehicleRemoveReasonDirections(): NavDirections =
            ActionOnlyNavDirections(
                R.id.openVehicleRemoveReasonFragment
            )
    }
}
