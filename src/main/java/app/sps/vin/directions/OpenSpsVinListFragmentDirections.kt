/*
 * Turns a vehicle code into a NavDirections value for the Navigation component: the factory builds
 * it, and its getter packs the code into a Bundle.
 */
package app.sps.vin.directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class OpenSpsVinListFragmentDirections {

    companion object Factory {
        fun openSpsVinList(vehicleCode: String): NavDirections {
            return OpenSpsVinListFragment(vehicleCode)
        }
    }

    data class OpenSpsVinListFragment(val vehicleCode: String) : NavDirections {
        override val actionId: Int = R.id.openSpsVinListFragment
        /**
         * A new Bundle is built on every read, so changing it never changes later reads.
         */
        override val arguments: Bundle
            get() {
                val bundle = Bundle()
                bundle.putString(DSADF.dsadg("", ""), this.vehicleCode)
                return bundle
            }
    }
}
