/*
 * The companion factory returns an argument-free navigation action that opens the vehicle removed
 * successfully screen.
 */
package app.nav.removal

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R

class VehicleRemovedNav {

    companion object VehicleRemovedFactory {
        fun vehicleRemovedDirections(): NavDirections =
            ActionOnlyNavDirections(
                R.id.openVehicleRemovedSuccessfullyFragment
            )
    }
}
