/*
 * The companion factory returns an argument-free navigation action that opens the personal
 * information removal screen.
 */
package app.nav.removal

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R

class PersonalInfoRemovalNav {

    companion object PersonalInfoRemovalFactory {
        fun personalInfoRemovalDirections(): NavDirections =
            ActionOnlyNavDirections(
                R.id.openRemovePersonalInfoFragment
            )
    }
}
