/*
 * Builds argument-free NavDirections for the navigation action that opens the new-PIN entry
 * fragment.
 */
package app.pinchange

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R

class EnterNewPinNavDirections {
    companion object Actions {
        fun enterNewPinDirections(): NavDirections = ActionOnlyNavDirections(R.id.openEnterNewPinChangeFragment)
    }
}
