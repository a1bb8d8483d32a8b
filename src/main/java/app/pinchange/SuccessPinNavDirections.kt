/*
 * Builds argument-free NavDirections for the navigation action that opens the PIN-change success
 * fragment.
 */
package app.pinchange

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R

class SuccessPinNavDirections {
    companion object Factory {
        fun successDirections(): NavDirections = ActionOnlyNavDirections(R.id.openSuccessChangePinFragment)
    }
}
