/*
 * Builds navigation actions for the EV routing flow: one to the settings screen carrying two
 * Boolean flags, and one to the charge station screen carrying an optional ChargeStation. The
 * companion factory methods are the entry points and default every argument, so
 * evRoutingSettingsDirections() yields isDetail=false and popBackStack=false.
 */
package app.nav.evrouting

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.ChargeStation
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class EvRoutingNav {

    companion object EvRoutingFactory {

        fun evRoutingSettingsDirections(isDetail: Boolean = false, popBackStack: Boolean = false): NavDirections =
            OpenEvRoutingSettingsDirections(isDetail, popBackStack)

        fun chargeStationDirections(chargeStation: ChargeStation? = null): NavDirections =
            OpenChargeStationDirections(chargeStation)
    }

    /**
     * As a data class, two instances with equal flags compare equal.
     */
    data class OpenEvRoutingSettingsDirections(val isDetail: Boolean = false, val popBackStack: Boolean = false): NavDirections {
        override val actionId: Int get() = R.id.openEvRoutingSettingsFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            val result = Bundle()
            // Each flag goes under the key returned by its own DSADF.dsadg call, so the receiving
            // screen has to read those same keys.
            result.putBoolean(DSADF.dsadg("", ""), this.isDetail)
            result.putBoolean(DSADF.dsadg("", ""), this.popBackStack)
            return result
        }

        override fun toString(): String =
            "OpenEvRoutingSettingsFragment(isDetail=" + isDetail + ", popBackStack=" + popBackStack + ")"
    }

    data class OpenChargeStationDirections(val chargeStation: ChargeStation? = null): NavDirections {
        override val actionId: Int get() = R.id.openEvRoutingChargeStationFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            val result = Bundle()
            // Packs the argument the same way as ChargeStationDirections: Parcelable is tried
            // first and Serializable second, and if neither matches the Bundle stays empty. It
            // also uses the same action id.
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
