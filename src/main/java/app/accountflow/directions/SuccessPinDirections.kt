/*
 * Yields a NavDirections that opens the success PIN screen through the openSuccessPinFragment
 * action and carries an empty arguments Bundle.
 */
package app.accountflow.directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R

class SuccessPinDirections private constructor() {
    companion object {
        fun actionToSuccessPinFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.openSuccessPinFragment)
    }
}
