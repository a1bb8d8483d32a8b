/*
 * Holds two navigation actions for adding a vehicle by VIN. One carries a VIN lookup result to the
 * add-new-vehicle container; the other carries a raw VIN string to the vehicle-not-found screen.
 * The factory methods only wrap their inputs in NavDirections data classes. The Bundle is built
 * when arguments is read, not when the object is created.
 */
package app.vin.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class AddVehicleDirections {

    companion object Factory {

        /**
         * isFromScan and isEditable default to false, so callers that pass only vehicleDetails get
         * a non-editable, non-scan entry.
         */
        fun createAddVehicle (
            vehicleDetails : VehicleDetailsFromVinResponse,
            isFromScan: Boolean = false,
            isEditable: Boolean = false
        ): NavDirections {
            return OpenAddNewVehicleContainerFragment(
                vehicleDetails,
                isFromScan,
                isEditable
            )
        }

        fun createVehicleNotFound (
            vin:String
        ): NavDirections {
            return OpenVehicleNotFoundFragment(vin)
        }

    }

    data class OpenAddNewVehicleContainerFragment(
        val vehicleDetails : VehicleDetailsFromVinResponse,
        val isFromScan: Boolean = false,
        val isEditable: Boolean = false
    ) : NavDirections {

        override val actionId: Int get() = R.id.openAddNewVehicleContainerFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // Checks the declared class, not the instance, and tries Parcelable first, so a type
            // implementing both interfaces is stored as Parcelable. Because any instance is a
            // VehicleDetailsFromVinResponse, the cast always agrees with the branch taken.
            if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                result.putParcelable(DSADF.dsadg("",""), this.vehicleDetails as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                result.putSerializable(DSADF.dsadg("",""), this.vehicleDetails as Serializable)
            } else {
                // Thrown only when arguments is read, so constructing the directions still
                // succeeds and navigation fails later.
                throw UnsupportedOperationException(
                    VehicleDetailsFromVinResponse::class.java.getName()
                            + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            result.putBoolean(DSADF.dsadg("",""), this.isFromScan)
            result.putBoolean(DSADF.dsadg("",""), this.isEditable)
            return result
        }

        /**
         * Replaces the toString that the data class would generate, building the text by
         * concatenation.
         */
        override fun toString(): String =
            "OpenAddNewVehicleContainerFragment(vehicleDetails=" + vehicleDetails + ", isFromScan=" + isFromScan + "" + isEditable + ")"
    }

    data class OpenVehicleNotFoundFragment(val vin: String) : NavDirections {

        override val actionId: Int get() = R.id.openVehicleNotFoundFragment

        /**
         * The only argument is the VIN, stored as a string in a new Bundle on each read.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString(DSADF.dsadg("",""), this.vin)
            return result
        }
    }
}
