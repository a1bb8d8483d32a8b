/*
 * Builds NavDirections for three navigation actions, each carrying a vehicle code. The
 * register-manually action also carries an optional extra code. The companion factory functions
 * only construct the matching data class. When Navigation reads actionId and arguments, each
 * argument getter copies the fields into a new Bundle.
 */
package app.sps.vin.directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class SpsFragmentDirections {

    companion object Factory {
        fun openSmartphoneStationTutorial(vehicleCode: String): NavDirections {
            return OpenSmartphoneStationTutorialFragment(vehicleCode)
        }

        /**
         * extraCode defaults to null, so callers that have only a vehicle code can pass one
         * argument.
         */
        fun openSpsRegisterVinManually(
            vehicleCode: String,
            extraCode: String? = null
        ): NavDirections {
            return OpenSpsRegisterVinManuallyFragment(vehicleCode, extraCode)
        }

        fun openSpsVinList(vehicleCode: String): NavDirections {
            return OpenSpsVinListFragment(vehicleCode)
        }
    }

    /**
     * Being data classes, two directions with equal constructor values are equal; actionId is
     * outside the constructor and plays no part in equals.
     */
    data class OpenSmartphoneStationTutorialFragment(val vehicleCode: String) :
        NavDirections {
        override val actionId: Int = R.id.openSmartphoneStationTutorialFragment
        override val arguments: Bundle
            get() {
                val bundle = Bundle()
                bundle.putString(DSADF.dsadg("", ""), this.vehicleCode)
                return bundle
            }
    }

    data class OpenSpsRegisterVinManuallyFragment(
        val vehicleCode: String,
        val extraCode: String? = null
    ) : NavDirections {
        override val actionId: Int = R.id.openSpsRegisterVinManuallyFragment
        override val arguments: Bundle
            get() {
                val bundle = Bundle()
                bundle.putString(DSADF.dsadg("", ""), this.vehicleCode)
                // A null extraCode is still written, so the key is present with a null value.
                bundle.putString(DSADF.dsadg("", ""), this.extraCode)
                return bundle
            }
    }

    data class OpenSpsVinListFragment(val vehicleCode: String) : NavDirections {
        override val actionId: Int = R.id.openSpsVinListFragment
        override val arguments: Bundle
            get() {
                val bundle = Bundle()
                bundle.putString(DSADF.dsadg("", ""), this.vehicleCode)
                return bundle
            }
    }
}
