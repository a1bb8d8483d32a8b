/*
 * One navigation action: the factory returns a singleton NavDirections that points at the settings
 * destination id and builds an empty argument Bundle on each access.
 */
package app.nav.cpa

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R

class ConnectedProfileAccountDirections {
    companion object ConnectedProfileAccountFactory {
        /** Opens the connected profile settings screen. */
        fun actionToProfileSettings(): NavDirections = ToProfileSettings
    }

    object ToProfileSettings : NavDirections {
        override val actionId = R.id.cpaSettingsFragment

        override val arguments: Bundle
            get() = Bundle()
    }
}
