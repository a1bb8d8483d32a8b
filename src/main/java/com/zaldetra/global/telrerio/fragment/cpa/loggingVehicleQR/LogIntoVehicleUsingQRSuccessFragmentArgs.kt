/*
 * Carries the arguments for a navigation destination: a required vehicle details object and a scan
 * flag that defaults to false. The companion's two factories build an instance from a Bundle or a
 * SavedStateHandle. toBundle and toSavedStateHandle write an instance out under the keys
 * "vehicleDetails" and "isFromScan". Reading throws IllegalArgumentException when the vehicle
 * details entry is missing or null, while a missing flag falls back to false. Every path first
 * checks by reflection that VehicleDetailsFromVinResponse is Parcelable or Serializable before it
 * reads or writes the object.
 */
package com.zaldetra.global.telrerio.fragment.cpa.loggingVehicleQR

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

data class LogIntoVehicleUsingQRSuccessFragmentArgs(
    val vehicleDetails: VehicleDetailsFromVinResponse,
    val isFromScan: Boolean = false,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LogIntoVehicleUsingQRSuccessFragmentArgs {
            // Sets the bundle's class loader to this class's loader so the stored vehicle details
            // object can be unmarshalled into its own class when it is read.
            bundle.setClassLoader(LogIntoVehicleUsingQRSuccessFragmentArgs::class.java.classLoader)
            val __vehicleDetails : VehicleDetailsFromVinResponse?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                // The type check depends only on the class, not on the bundle's contents, so for a
                // given class it either always passes or always throws
                // UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java) || Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                    __vehicleDetails = bundle.get(DSADF.dsadg("", "")) as VehicleDetailsFromVinResponse?
                } else {
                    throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected the same way as a missing key,
                // because the vehicleDetails property is non-null.
                if (__vehicleDetails == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __isFromScan : Boolean
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                // The flag is read only after containsKey succeeds, so an absent entry takes the
                // explicit default of false.
                __isFromScan = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                __isFromScan = false
            }
            return LogIntoVehicleUsingQRSuccessFragmentArgs(__vehicleDetails, __isFromScan)
        }
        
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                LogIntoVehicleUsingQRSuccessFragmentArgs {
            val __vehicleDetails : VehicleDetailsFromVinResponse?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java) || Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                    __vehicleDetails =
                        savedStateHandle.get<VehicleDetailsFromVinResponse?>(DSADF.dsadg("", ""))
                } else {
                    throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__vehicleDetails == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __isFromScan : Boolean?
            if (savedStateHandle.contains(DSADF.dsadg("",
                    ""))) {
                __isFromScan = savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))
                // Unlike the Bundle path, a flag key that is present but holds null throws here
                // instead of falling back to false.
                if (__isFromScan == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                __isFromScan = false
            }
            return LogIntoVehicleUsingQRSuccessFragmentArgs(__vehicleDetails, __isFromScan)
        }
    }
    
    fun toBundle(): Bundle {
        val __result = Bundle()
        // Parcelable is tested first, so a type that implements both interfaces is stored with
        // putParcelable rather than putSerializable.
        if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            __result.putParcelable("vehicleDetails", this.vehicleDetails as
                    Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            __result.putSerializable("vehicleDetails",
                this.vehicleDetails as Serializable)
        } else {
            throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The flag is always written, so the bundle holds both entries even when isFromScan is
        // false.
        __result.putBoolean("isFromScan", this.isFromScan)
        return __result
    }
    
    fun toSavedStateHandle(): SavedStateHandle {
        val __result = SavedStateHandle()
        // Uses the same Parcelable-first order as toBundle, so both containers store the object in
        // the same form.
        if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            __result.set("vehicleDetails", this.vehicleDetails as
                    Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            __result.set("vehicleDetails",
                this.vehicleDetails as Serializable)
        } else {
            throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        __result.set("isFromScan", this.isFromScan)
        return __result
    }
}
