/*
 * Builds the navigation action that opens the EV routing charge station screen, carrying an
 * optional ChargeStation in its argument Bundle. The companion factory is the entry point, and the
 * NavDirections contract exposes the action id and arguments to navigation.
 */
package app.nav.evrouting

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.ChargeStation
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class ChargeStationNav {

    companion object ChargeStationFactory {

        fun chargeStationDirections(chargeStation: ChargeStation? = null): NavDirections =
            ChargeStationDirections(chargeStation)
    }

    data class ChargeStationDirections(val chargeStation: ChargeStation? = null): NavDirections {
        override val actionId: Int get() = R.id.openEvRoutingChargeStationFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            val result = Bundle()
            // The type check picks the Bundle method: Parcelable wins if ChargeStation implements
            // both, and if it implements neither the Bundle stays empty. A null chargeStation is
            // still stored under the key.
            if (Parcelable::class.java.isAssignableFrom(ChargeStation::class.java)) {
                result.putParcelable(DSADF.dsadg("", ""), this.chargeStation as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(ChargeStation::class.java)) {
                result.putSerializable(DSADF.dsadg("", ""), this.chargeStation as Serializable?)
            }
            return result
        }

        override fun toString(): String =
            "OpenEvRoutingChargeStationFragment(chargeStation=" + chargeStation + ")"
    }
}
