/*
 * Builds the navigation action that opens the add-new-vehicle container with vehicle details from
 * a VIN lookup and two scan-origin flags. The factory forwards to the data class. Its arguments
 * getter decides at read time how to store the details object: as Parcelable if its class
 * implements that interface, otherwise as Serializable, otherwise it throws.
 */
package app.accountflow.directions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class AddVehicleDirections {
  companion object {
    /**
     * vehicleDetails has no default and must be supplied, while both flags default to false.
     */
    fun openAddNewVehicleContainerFragment(
      vehicleDetails: VehicleDetailsFromVinResponse,
      isFromScan: Boolean = false,
      isFromSecondaryScan: Boolean = false
    ): NavDirections =
        OpenAddNewVehicleContainerFragment(vehicleDetails, isFromScan, isFromSecondaryScan)
  }

  data class OpenAddNewVehicleContainerFragment(
    val vehicleDetails: VehicleDetailsFromVinResponse,
    val isFromScan: Boolean = false,
    val isFromSecondaryScan: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.openAddNewVehicleContainerFragment

    override val arguments: Bundle
      @Suppress("UNCHECKED_CAST")
      get() {
        val result = Bundle()
        // The check uses the declared class, not the runtime instance, so every call takes the
        // same branch. Parcelable is tried first, so a type that implements both goes through
        // putParcelable.
        if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
          result.putParcelable(DSADF.dsadg("", ""), this.vehicleDetails as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
          result.putSerializable(DSADF.dsadg("", ""), this.vehicleDetails as Serializable)
        } else {
          // This exception surfaces only when arguments is read, not when the factory builds the
          // object.
          throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The flags are written after the details, so a failed type check throws before any Bundle
        // is returned.
        result.putBoolean(DSADF.dsadg("", ""), this.isFromScan)
        result.putBoolean(DSADF.dsadg("", ""), this.isFromSecondaryScan)
        return result
      }

    // The third value is printed without a label.
    override fun toString(): String =
        "OpenAddNewVehicleContainerFragment(vehicleDetails=" + vehicleDetails + ", isFromScan=" +
        isFromScan + "" + isFromSecondaryScan + ")"
  }
}
