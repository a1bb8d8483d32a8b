/*
 * Builds a NavDirections value for the switch-to-register-manually action, carrying a vehicle code
 * and an optional extra code. The factory only constructs the data class, and Navigation then
 * reads its actionId and arguments.
 */
package app.sps.vin.directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class SwitchToSpsRegisterVinManuallyDirections {

    companion object SwitchFactory {
        fun openSwitchToSpsRegisterVinManually(
            vehicleCode: String,
            extraCode: String? = null
        ): NavDirections {
            return SwitchToSpsRegisterVinManuallyFragment(vehicleCode, extraCode)
        }
    }

    data class SwitchToSpsRegisterVinManuallyFragment(
        val vehicleCode: String,
        val extraCode: String? = null
    ) : NavDirections {
        override val actionId: Int = R.id.switchToSpsRegisterVinManuallyFragment
        override val arguments: Bundle
            get() {
                val bundle = Bundle()
                bundle.putString(DSADF.dsadg("", ""), this.vehicleCode)
                // putString accepts null, so a missing extraCode is stored as a null entry.
                bundle.putString(DSADF.dsadg("", ""), this.extraCode)
                return bundle
            }
    }
}
