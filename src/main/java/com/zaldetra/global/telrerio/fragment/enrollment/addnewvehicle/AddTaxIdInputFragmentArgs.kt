/*
 * Carries a fragment's navigation arguments: a required VehicleDetailsFromVinResponse and a
 * Boolean isCpf that defaults to true. toBundle and toSavedStateHandle write both values out. The
 * companion's fromBundle and fromSavedStateHandle delegate to parseBundle and
 * parseSavedStateHandle to rebuild an instance. Each path checks at run time whether
 * VehicleDetailsFromVinResponse is Parcelable or Serializable and throws
 * UnsupportedOperationException when it is neither. The parsers throw IllegalArgumentException
 * when the vehicle details are absent or null, and use true when the flag is missing.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable
import kotlin.jvm.JvmStatic

data class AddTaxIdInputFragmentArgs(
    val vehicleDetails: VehicleDetailsFromVinResponse,
  val isCpf: Boolean = true
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a type that implements both interfaces is always stored with
    // putParcelable.
    if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
      result.putParcelable("vehicleDetails", this.vehicleDetails as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
      result.putSerializable("vehicleDetails", this.vehicleDetails as Serializable)
    } else {
      throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.putBoolean("", this.isCpf)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    // This applies the same Parcelable-then-Serializable choice as toBundle, but stores the values
    // in a SavedStateHandle through set.
    if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
      result.set("vehicleDetails", this.vehicleDetails as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
      result.set("vehicleDetails", this.vehicleDetails as Serializable)
    } else {
      throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("", this.isCpf)
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || other !is AddTaxIdInputFragmentArgs) return false
    if (vehicleDetails != other.vehicleDetails) return false
    return isCpf == other.isCpf
  }

  override fun hashCode(): Int {
    var result = vehicleDetails.hashCode()
    // Folds the flag into the vehicle hash with multiplier 31, so two args that equals treats as
    // equal always get equal hash codes.
    result = 31 * result + isCpf.hashCode()
    return result
  }

  override fun toString(): String = "AddTaxIdInputFragmentArgs(vehicleDetails=$vehicleDetails$isCpf)"

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AddTaxIdInputFragmentArgs = parseBundle(bundle)

    @JvmStatic
    fun fromSavedStateHandle(handle: SavedStateHandle): AddTaxIdInputFragmentArgs =
        parseSavedStateHandle(handle)

    @JvmStatic
    fun parseBundle(bundle: Bundle): AddTaxIdInputFragmentArgs {
      // The class loader is set before any read so that get can rebuild the vehicle details type
      // from parcel data.
      bundle.setClassLoader(AddTaxIdInputFragmentArgs::class.java.classLoader)
      val __vehicleDetails : VehicleDetailsFromVinResponse?
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        if (!Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java) &&
            !Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Reads with an untyped get and then casts, which works for either stored form; a stored
        // value of another type fails the cast with ClassCastException.
        val parcelableVehicleDetails = bundle.get(DSADF.dsadg("", ""))
        __vehicleDetails = parcelableVehicleDetails as VehicleDetailsFromVinResponse?
        if (__vehicleDetails == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      val __isCpf : Boolean
      // A missing flag falls back to true, the same default as the constructor parameter.
      if (bundle.containsKey(DSADF.dsadg("", ""))) {
        __isCpf = bundle.getBoolean(DSADF.dsadg("", ""))
      } else {
        __isCpf = true
      }
      return AddTaxIdInputFragmentArgs(__vehicleDetails, __isCpf)
    }

    @JvmStatic
    fun parseSavedStateHandle(handle: SavedStateHandle): AddTaxIdInputFragmentArgs {
      val __vehicleDetails : VehicleDetailsFromVinResponse?
      if (handle.contains(DSADF.dsadg("", ""))) {
        if (!Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java) &&
            !Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
        }
        __vehicleDetails = handle[DSADF.dsadg("", "")]
        if (__vehicleDetails == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        throw IllegalArgumentException(DSADF.dsadg("", ""))
      }
      // Unlike parseBundle, a flag entry that is present but null throws instead of taking the
      // default; only a missing entry yields true.
      val __isCpf : Boolean?
      if (handle.contains(DSADF.dsadg("", ""))) {
        __isCpf = handle[DSADF.dsadg("", "")]
        if (__isCpf == null) {
          throw IllegalArgumentException(DSADF.dsadg("", ""))
        }
      } else {
        __isCpf = true
      }
      return AddTaxIdInputFragmentArgs(__vehicleDetails, __isCpf)
    }
  }
}
