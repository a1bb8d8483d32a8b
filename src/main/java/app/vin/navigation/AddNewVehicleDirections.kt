/*
 * Builds the navigation action that carries vehicle details and two boolean flags to the
 * add-new-vehicle container destination. Callers use the companion factory, which wraps the values
 * in a data class implementing NavDirections. The navigation component then reads actionId and
 * arguments from that object. Each read of arguments builds a new Bundle. It stores the vehicle
 * details as Parcelable or Serializable, depending on what the declared class implements.
 */
package app.vin.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

/**
 * The private constructor keeps this class from being instantiated, so it only groups the nested
 * action and its factory.
 */
class AddNewVehicleDirections private constructor() {
    data class OpenAddNewVehicleContainerFragment(
        val vehicleDetails: VehicleDetailsFromVinResponse,
        val isFromScan: Boolean = false,
        val isSecondaryFlag: Boolean = false
    ) : NavDirections {
        override val actionId: Int = com.fca.myconnect.fiat.R.id.openAddNewVehicleContainerFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check is on the declared class, not on the instance, so every call takes the
                // same branch and the cast that follows cannot fail. If the class implements
                // neither interface, the exception is raised only when arguments is read, not when
                // the action is created.
                if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""), this.vehicleDetails as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                        throw UnsupportedOperationException(
                            VehicleDetailsFromVinResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }

                    result.putSerializable(
                        com.xtn.seapsdk.DSADF.dsadg(
                            "",
                            ""
                        ), this.vehicleDetails as Serializable
                    )
                }

                // Both flags are always written, so with the defaults the receiver finds explicit
                // false values instead of absent entries.
                result.putBoolean(DSADF.dsadg("", ""), this.isFromScan)
                result.putBoolean(com.xtn.seapsdk.DSADF.dsadg("", ""), this.isSecondaryFlag)
                return result
            }

        // The third property is printed without a label of its own.
        override fun toString(): String =
            "OpenAddNewVehicleContainerFragment(vehicleDetails=" + vehicleDetails + ", isFromScan=" + isFromScan + "" + isSecondaryFlag + ")"
    }

    companion object {
        /**
         * The defaults match those of the data class, so omitting both flags gives an action with
         * each flag false.
         */
        fun actionOpenAddNewVehicleContainerFragment(
            vehicleDetails: VehicleDetailsFromVinResponse,
            isFromScan: Boolean = false,
            isSecondaryFlag: Boolean = false
        ): NavDirections =
            AddNewVehicleDirections.OpenAddNewVehicleContainerFragment(
                vehicleDetails,
                isFromScan,
                isSecondaryFlag
            )
    }
}
