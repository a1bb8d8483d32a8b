/*
 * Produces NavDirections for the tax ID input destination by wrapping a
 * VehicleDetailsFromVinResponse and a pending-label flag, which defaults to true, in an
 * OpenTaxIdInputAction whose arguments getter packs both into a new Bundle on each read.
 */
package app.vin.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class OpenTaxIdInputDirections private constructor()
{
    companion object
    {
        fun openTaxIdInput(vehicleDetails: VehicleDetailsFromVinResponse, isPendingLabel: Boolean = true): NavDirections = OpenTaxIdInputAction(vehicleDetails, isPendingLabel)
    }

    data class OpenTaxIdInputAction(val vehicleDetails: VehicleDetailsFromVinResponse, val isPendingLabel: Boolean = true) : NavDirections
    {
        override val actionId: Int get() = R.id.openTaxIdInputFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
        get() {
            val result = Bundle()
            // The check looks at the declared class rather than the instance, so every call takes
            // the same branch; Parcelable is tried first, so a type implementing both interfaces
            // is stored as Parcelable.
            if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java))
            {
                result.putParcelable(DSADF.dsadg("",""), this.vehicleDetails as Parcelable)
            }
            else
                if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java))
                {
                    result.putSerializable(DSADF.dsadg("",""), this.vehicleDetails as Serializable)
                }
                else
                {
                    // Reached only when the response type implements neither interface, so every
                    // read of arguments then fails before the flag is added.
                    throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            result.putBoolean( DSADF.dsadg("",""), this.isPendingLabel)
            return result
        }

        override fun toString(): String = "OpenTaxIdInputFragment(vehicleDetails=" + vehicleDetails + "" + isPendingLabel + ")"
    }
}
