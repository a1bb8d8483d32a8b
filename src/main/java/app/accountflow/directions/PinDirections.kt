/*
 * Provides the NavDirections for the PIN success screen. The companion's shared factory wraps one
 * flag in OpenPinSuccessScreen, whose getter copies it into a new Bundle and whose actionId names
 * the navigation action.
 */
package app.accountflow.directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class PinDirections {

    companion object {
        val factory: PinDirectionsFactory = PinDirectionsFactory()
    }

    class PinDirectionsFactory {

        fun openPinSuccess(isConnectedExistingUserFlow: Boolean = false): NavDirections = OpenPinSuccessScreen(isConnectedExistingUserFlow)
    }

    data class OpenPinSuccessScreen(
        val isConnectedExistingUserFlow: Boolean = false
    ) : NavDirections {
        override val arguments: Bundle
            get() {
                val bundle = Bundle()
                // The key comes from DSADF.dsadg, so the success screen must read the flag under
                // that same key.
                bundle.putBoolean(DSADF.dsadg("", ""), this.isConnectedExistingUserFlow)
                return bundle
            }

        override val actionId: Int
            get() = R.id.openPinSuccessScreen
    }
}
