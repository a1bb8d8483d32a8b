/*
 * Builds the navigation action to the manual Topolino VIN entry destination. It carries one
 * optional string, which is written into a new Bundle on each read of arguments.
 */
package app.vin.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class TopolinoVinDirections private constructor() {
    data class OpenAddTopolinoVinManuallyFragment(val topolinoScannedVin: String? = DSADF.dsadg("", "")) : NavDirections {
        override val actionId: Int = R.id.openAddTopolinoVinManuallyFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // putString accepts null, so a null VIN is stored as a null entry under the key.
                result.putString(DSADF.dsadg("", ""), this.topolinoScannedVin)
                return result
            }
    }

    companion object {
        fun actionOpenAddTopolinoVinManuallyFragment(topolinoScannedVin: String? = DSADF.dsadg("", "")): NavDirections = TopolinoVinDirections.OpenAddTopolinoVinManuallyFragment(topolinoScannedVin)
    }
}
