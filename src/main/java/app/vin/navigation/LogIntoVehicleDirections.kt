/*
 * Builds the navigation action that takes a vehicle-details response and an isFromScan flag to the
 * destination R.id.openLogIntoVehicleUsinQRSuccessFragment. Callers use the shared factory in the
 * companion object. Its openLogIntoVehicle wraps both values in a data class that implements
 * NavDirections, and the navigation component then reads actionId and arguments from that object.
 */
package app.vin.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class LogIntoVehicleDirections {
    companion object {
        val factory = VehicleDetailsDirectionsFactory()
    }

    class VehicleDetailsDirectionsFactory {

        fun openLogIntoVehicle(vehicleDetails: VehicleDetailsFromVinResponse, isFromScan: Boolean = false): NavDirections =
            OpenLogIntoVehicleUsinQRSuccessFragment(vehicleDetails, isFromScan)
    }

    data class OpenLogIntoVehicleUsinQRSuccessFragment(val vehicleDetails: VehicleDetailsFromVinResponse, val isFromScan: Boolean = false) : NavDirections {
        override val actionId = R.id.openLogIntoVehicleUsinQRSuccessFragment

        // The vehicle details go in as Parcelable or Serializable, whichever the type supports.
        override val arguments: Bundle
            get() = Bundle().apply {
                // The test uses the declared class, not the runtime object, so the branch taken
                // depends only on the type. Parcelable wins if both interfaces are present, and if
                // neither is, reading arguments throws instead of returning a Bundle.
                if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                    putParcelable(DSADF.dsadg("", ""), vehicleDetails as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                    putSerializable(DSADF.dsadg("", ""), vehicleDetails as Serializable)
                } else {
                    throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A new Bundle is built on every read of arguments.
                putBoolean(DSADF.dsadg("", ""), isFromScan)
            }
    }
}
