/*
 * Carries the arguments for one navigation destination: a required vehicle-details object plus two
 * flags that default to false. toBundle and toSavedStateHandle write the three fields out, and
 * fromBundle and fromSavedStateHandle rebuild the arguments from either container. Reading throws
 * IllegalArgumentException when the vehicle details are missing or null. Vehicle details are
 * stored as Parcelable if their class implements it, otherwise as Serializable, otherwise an
 * UnsupportedOperationException is thrown.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

data class AddNewVehicleContainerFragmentArgs(
  val vehicleDetails: VehicleDetailsFromVinResponse,
  val isFromScan: Boolean = false,
  val isFromTax: Boolean = false
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a class implementing both interfaces is always stored as
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
      result.putParcelable("vehicleDetails", this.vehicleDetails as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
      result.putSerializable("vehicleDetails", this.vehicleDetails as Serializable)
    } else {
      // The test looks at the declared class rather than the instance, so if the class implements
      // neither interface every call throws here.
      throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // Both flags are written on every call, even when false, so a round trip returns the same
    // values.
    result.putBoolean("isFromScan", this.isFromScan)
    result.putBoolean("", this.isFromTax)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    // Uses the same Parcelable-then-Serializable choice as toBundle, but stores the values in a
    // SavedStateHandle instead of a Bundle.
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
      result.set("vehicleDetails", this.vehicleDetails as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
      result.set("vehicleDetails", this.vehicleDetails as Serializable)
    } else {
      throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("isFromScan", this.isFromScan)
    result.set("", this.isFromTax)
    return result
  }

  /**
   * Builds the text from the three fields in declaration order.
   */
  override fun toString(): String {
    return "AddNewVehicleContainerFragmentArgs(vehicleDetails=" + vehicleDetails + ", isFromScan=" +
        isFromScan + "" + isFromTax + ")"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AddNewVehicleContainerFragmentArgs {
      // Sets the class loader so the Bundle can load the app's own classes when it unparcels the
      // stored vehicle details; without it, reading a custom Parcelable can fail with
      // ClassNotFoundException.
      bundle.setClassLoader(AddNewVehicleContainerFragmentArgs::class.java.classLoader)
      val __vehicleDetails : VehicleDetailsFromVinResponse?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java) ||
            Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
          // Bundle.get returns an untyped value, so a value of another type under this key fails
          // here with ClassCastException.
          __vehicleDetails = bundle.get(DSADF.dsadg("", "")) as VehicleDetailsFromVinResponse?
        } else {
          throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected just like a missing key, because the
        // vehicle details are not nullable.
        if (__vehicleDetails == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      // If the flag key is missing, the flag falls back to false, matching the constructor
      // default.
      val __isFromScan : Boolean
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __isFromScan = bundle.getBoolean(DSADF.dsadg("", ""))
      } else {
        __isFromScan = false
      }
      val __isFromTax : Boolean
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __isFromTax = bundle.getBoolean(DSADF.dsadg("", ""))
      } else {
        __isFromTax = false
      }
      return AddNewVehicleContainerFragmentArgs(__vehicleDetails, __isFromScan, __isFromTax)
    }

    /**
     * Follows the same steps as fromBundle but reads from the handle, so no class loader has to be
     * set.
     */
    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        AddNewVehicleContainerFragmentArgs {
      val __vehicleDetails : VehicleDetailsFromVinResponse?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java) ||
            Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
          __vehicleDetails = savedStateHandle.get<VehicleDetailsFromVinResponse?>(DSADF.dsadg("", ""))
        } else {
          throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__vehicleDetails == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      // Unlike fromBundle, a flag key that is present but holds null throws instead of falling
      // back to false.
      val __isFromScan : Boolean?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __isFromScan = savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))
        if (__isFromScan == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __isFromScan = false
      }
      val __isFromTax : Boolean?
      if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
        __isFromTax = savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))
        if (__isFromTax == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __isFromTax = false
      }
      return AddNewVehicleContainerFragmentArgs(__vehicleDetails, __isFromScan, __isFromTax)
    }
  }
}
