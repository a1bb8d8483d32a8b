/*
 * Builds the navigation actions for the VIN screens: camera permission denied, add-VIN options,
 * VIN scanning and manual Topolino VIN entry. Callers reach NavDirectionsFactory through the
 * shared instance in the companion object. Each factory method returns either an
 * ActionOnlyNavDirections with no arguments or a data class whose arguments getter packs its
 * constructor values into a new Bundle under keys from DSADF.dsadg.
 */
package app.vin.navigation

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class VinNavigationDirections {

    class NavDirectionsFactory {
        /**
         * Only the action id travels, so the destination gets no arguments.
         */
        fun openCameraPermissionDenied(): NavDirections = ActionOnlyNavDirections(R.id.openCameraPermissionDeniedFragment)
        fun openAddVinOptions(isTopolino: Boolean = false): NavDirections = OpenAddVinOptionsFragment(isTopolino)
        /**
         * All four flags default to false, so a call with no arguments navigates with every flag
         * off.
         */
        fun openScanVin(isQrcodeAuthFlow: Boolean = false, cpaQrcodeRememberMe: Boolean = false, isEnrollmentQRCodeFlow: Boolean = false, isTopolino: Boolean = false): NavDirections =
            OpenScanVinFragment(isQrcodeAuthFlow, cpaQrcodeRememberMe, isEnrollmentQRCodeFlow, isTopolino)

        fun openAddTopolinoVinManually(topolinoScannedVin: String? = DSADF.dsadg("", "")): NavDirections = OpenAddTopolinoVinManuallyFragment(topolinoScannedVin)
    }


    data class OpenScanVinFragment(val isQrcodeAuthFlow: Boolean = false, val cpaQrcodeRememberMe: Boolean = false, val isEnrollmentQRCodeFlow: Boolean = false, val isTopolino: Boolean = false) : NavDirections {
        override val actionId = R.id.openScanVinFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                // Each flag is written as a boolean even when it is false, so every key is always
                // present in the Bundle.
                putBoolean(DSADF.dsadg("", ""), isQrcodeAuthFlow)
                putBoolean(DSADF.dsadg("", ""), cpaQrcodeRememberMe)
                putBoolean(DSADF.dsadg("", ""), isEnrollmentQRCodeFlow)
                putBoolean(DSADF.dsadg("", ""), isTopolino)
            }
    }

    data class OpenAddVinOptionsFragment(val isTopolino: Boolean = false) : NavDirections {
        override val actionId = R.id.openAddVinOptionsFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                putBoolean(DSADF.dsadg("", ""), isTopolino)
            }
    }

    /**
     * topolinoScannedVin is nullable, and putString accepts null. A null VIN is therefore stored
     * as a key mapped to null, not as an absent key.
     */
    data class OpenAddTopolinoVinManuallyFragment(val topolinoScannedVin: String? =  DSADF.dsadg("", "")) : NavDirections {
        override val actionId = R.id.openAddTopolinoVinManuallyFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                putString(DSADF.dsadg("", ""), topolinoScannedVin)
            }

    }

    /**
     * The factory holds no state, so this one instance can serve every caller.
     */
    companion object {
        val factory = NavDirectionsFactory()
    }
}
