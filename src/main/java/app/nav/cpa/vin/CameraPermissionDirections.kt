/*
 * Supplies two navigation actions. One opens the VIN scanner with four Boolean flags, and the
 * other goes to the permission-denied screen with no arguments. Callers go through the companion
 * factory. The scanner action is a data class whose arguments getter writes each flag into a
 * Bundle.
 */
package app.nav.cpa.vin

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class CameraPermissionDirections {
    companion object CameraPermissionFactory {
        fun actionOpenScanVinFragment(
            isQrcodeAuthFlow: Boolean = false,
            cpaQrcodeRememberMe: Boolean = false,
            isEnrollmentQRCodeFlow : Boolean = false,
            isTopolino : Boolean = false
        ) : NavDirections =
            OpenScanVinFragment(isQrcodeAuthFlow, cpaQrcodeRememberMe, isEnrollmentQRCodeFlow, isTopolino)

        /**
         * ActionOnlyNavDirections carries only the action id, so its arguments Bundle is empty.
         */
        fun actionOpenCameraPermissionDeniedFragment() : NavDirections =
            ActionOnlyNavDirections(R.id.openCameraPermissionDeniedFragment)
    }

    data class OpenScanVinFragment(
        val isQrcodeAuthFlow: Boolean = false,
        val cpaQrcodeRememberMe: Boolean = false,
        val isEnrollmentQRCodeFlow: Boolean = false,
        val isTopolino: Boolean = false
    ) : NavDirections {
        override val actionId = R.id.openScanVinFragment
        /**
         * Each flag is stored under the key that DSADF.dsadg returns, and any flag the caller
         * omits is stored as false.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putBoolean(DSADF.dsadg(
                    "",
                    ""), isQrcodeAuthFlow)
                putBoolean(DSADF.dsadg(
                    "",
                    ""), cpaQrcodeRememberMe)
                putBoolean(DSADF.dsadg(
                    "",
                    ""), isEnrollmentQRCodeFlow)
                putBoolean(DSADF.dsadg(
                    "",
                    ""), isTopolino)
            }
    }
}
