/*
 * Builds navigation actions for the pre-delivery flow: three carry only an action id, and the
 * smartphone-station tutorial action also sends a vehicle code. Callers hand the result to a
 * NavController.
 */
package app.zaltavex.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class ZaltaVexNavDirections private constructor() {
    companion object {
        fun openVehiclesFeaturesZaltaVex(): NavDirections = ActionOnlyNavDirections(R.id.openVehiclesFeaturesZaltaVexFragment)

        fun openServicesFeaturesZaltaVex(): NavDirections = ActionOnlyNavDirections(R.id.openServicesFeaturesZaltaVexFragment)

        fun openSmartphoneStationTutorial(vehicleCode: String): NavDirections = OpenSmartphoneStationTutorialFragment(vehicleCode)

        fun openAddNewVehicleVinEntry(): NavDirections = ActionOnlyNavDirections(R.id.openSPSAddNewVehicleVinEntryFragment)
    }

    /**
     * As a data class, two instances are equal exactly when their vehicle codes are equal.
     */
    data class OpenSmartphoneStationTutorialFragment(
        val vehicleCode: String
    ) : NavDirections {
        override val actionId = R.id.openSmartphoneStationTutorialFragment
        /**
         * The getter builds a new Bundle on each read, so changes to a returned Bundle do not
         * persist.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString(DSADF.dsadg("", ""), vehicleCode)
            }
    }
}
