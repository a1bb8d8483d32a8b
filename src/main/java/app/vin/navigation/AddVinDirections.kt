/*
 * Builds the navigation actions for adding a vehicle VIN. The companion's four factory methods
 * return NavDirections for a NavController to follow: two carry only a destination action ID, and
 * two return action objects that also carry arguments. ScanVinAction and
 * AddTopolinoVinManuallyAction each pair a fixed action ID with a Bundle that is rebuilt on every
 * read of arguments, keyed by strings from DSADF.dsadg. Their equals and hashCode compare only the
 * constructor values, so two actions built from the same values are interchangeable.
 */
package app.vin.navigation

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class AddVinDirections {
    companion object {
        /**
         * Has no arguments, so ActionOnlyNavDirections supplies only the action ID and an empty
         * Bundle.
         */
        fun toAddVinManually(): NavDirections = ActionOnlyNavDirections(R.id.openAddVinManuallyFragment)
        /**
         * All four flags default to false, so toScanVin() with no arguments yields an action whose
         * Bundle holds four false values; callers switch on a flow by naming the flag.
         */
        fun toScanVin(isQrcodeAuthFlow: Boolean = false, cpaQrcodeRememberMe: Boolean = false,
            isEnrollmentQRCodeFlow: Boolean = false, isTopolino: Boolean = false): NavDirections = ScanVinAction(isQrcodeAuthFlow,
                cpaQrcodeRememberMe, isEnrollmentQRCodeFlow, isTopolino)
        fun toCameraPermissionDenied(): NavDirections = ActionOnlyNavDirections(R.id.openCameraPermissionDeniedFragment)
        /**
         * The default VIN is whatever DSADF.dsadg returns, and an explicit null is also accepted
         * and passed into the Bundle unchanged.
         */
        fun toAddTopolinoVinManually(topolinoScannedVin: String? = DSADF.dsadg("","")): NavDirections = AddTopolinoVinManuallyAction(topolinoScannedVin)
    }
    data class ScanVinAction(
        val isQrcodeAuthFlow: Boolean = false, val cpaQrcodeRememberMe: Boolean = false,
        val isEnrollmentQRCodeFlow: Boolean = false, val isTopolino: Boolean = false): NavDirections {
        /**
         * Fixed for every instance and left out of equals and hashCode, which compare only the
         * four flags.
         */
        override val actionId: Int = R.id.openScanVinFragment
        override val arguments: Bundle
            get() {
                // A new Bundle is built on each read, so changes a receiver makes to it never
                // reach this action.
                val result = Bundle()
                // The destination must read each flag back under the same DSADF.dsadg key it was
                // written with; the order of the puts does not matter.
                result.putBoolean(DSADF.dsadg("",""), this.isQrcodeAuthFlow)
                result.putBoolean(DSADF.dsadg("",""), this.cpaQrcodeRememberMe)
                result.putBoolean(DSADF.dsadg("",""), this.isEnrollmentQRCodeFlow)
                result.putBoolean(DSADF.dsadg("",""), this.isTopolino)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            val that = other as ScanVinAction
            if (isQrcodeAuthFlow != that.isQrcodeAuthFlow) return false
            if (cpaQrcodeRememberMe != that.cpaQrcodeRememberMe) return false
            if (isEnrollmentQRCodeFlow != that.isEnrollmentQRCodeFlow) return false
            if (isTopolino != that.isTopolino) return false
            return true
        }

        /**
         * Folds the flags with multiplier 31 over Boolean.hashCode, which is 1231 for true and
         * 1237 for false; with all four false the running value goes 1237, 39584, 1228341,
         * 38079808.
         */
        override fun hashCode(): Int {
             var result = isQrcodeAuthFlow.hashCode()
            result = 31 * result + cpaQrcodeRememberMe.hashCode()
            result = 31 * result + isEnrollmentQRCodeFlow.hashCode()
            result = 31 * result + isTopolino.hashCode()
            return result
        }

        override fun toString(): String {
            return "OpenScanVinFragment(" +
                    "isQrcodeAuthFlow=" + isQrcodeAuthFlow +
                    ", cpaQrcodeRememberMe=" + cpaQrcodeRememberMe +
                    ", isEnrollmentQRCodeFlow=" + isEnrollmentQRCodeFlow +
                    ", isTopolino=" + isTopolino +
                    ")"
        }
    }
    data class AddTopolinoVinManuallyAction(val topolinoScannedVin: String? = DSADF.dsadg("","")): NavDirections {
        override val actionId: Int = R.id.openAddTopolinoVinManuallyFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // putString accepts null, so a null VIN reaches the destination as a null value
                // stored under the key.
                result.putString(DSADF.dsadg("",""), this.topolinoScannedVin)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            val that = other as AddTopolinoVinManuallyAction
            if (topolinoScannedVin != that.topolinoScannedVin) return false
            return true
        }

        override fun hashCode(): Int {
            // A null VIN hashes to 0, which agrees with equals treating two null VINs as equal.
            var result = topolinoScannedVin?.hashCode() ?: 0
            return result
        }

        override fun toString(): String {
            return "OpenAddTopolinoVinManuallyFragment(" +
                    "topolinoScannedVin=" + topolinoScannedVin +
                    ")"
        }
    }
}
