/*
 * Builds the navigation action that opens the CPA edit-settings screen with one profile name. The
 * companion factory returns a data class whose getter packs that name into a Bundle.
 */
package app.nav.cpa

import android.os.Bundle

import androidx.navigation.NavDirections

import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class CpaEditSettingsDirections {
    companion object CpaEditSettingsFactory {
        fun actionOpenCpaEditSettingsFragment(
            profileName: String
        ) : NavDirections =
            OpenCpaEditSettingsFragment(profileName)
    }

    data class OpenCpaEditSettingsFragment(
        val profileName: String
    ) : NavDirections {
        override val actionId = R.id.openCpaEditSettingsFragment

        /**
         * The getter builds a fresh Bundle on every read.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString(DSADF.dsadg(
                    "",
                    ""), profileName)
            }
    }
}
