/*
 * Carries the navigation arguments for a screen: a required vehicle-details object and an optional
 * boolean flag that defaults to false. toBundle and toSavedStateHandle write both values out,
 * picking the Parcelable or Serializable path by reflection on the details type. The companion's
 * fromBundle and fromSavedStateHandle only delegate to parse functions that read the values back.
 * Those parse functions throw IllegalArgumentException when the details entry is absent or null,
 * and use false when the flag entry is absent.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

data class VehicleAddedSuccessfullyFragmentArgs(
    val vehicleDetails: VehicleDetailsFromVinResponse,
    val isFromTax:Boolean=false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The test is on the declared class, not the instance, so the branch is fixed for the
        // type; Parcelable is checked first, so a type implementing both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            result.putParcelable("vehicleDetails", this.vehicleDetails as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            result.putSerializable("vehicleDetails", this.vehicleDetails as Serializable)
        } else {
            // Reached only when the details type implements neither interface; it throws before
            // the flag is written, so no partial bundle is returned.
            throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("", this.isFromTax)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // Uses the same Parcelable-first order as toBundle, so both outputs store the details the
        // same way.
        if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            result.set("vehicleDetails", this.vehicleDetails as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            result.set("vehicleDetails", this.vehicleDetails as Serializable)
        } else {
            throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.set("", this.isFromTax)
        return result
    }

    override fun toString(): String {
        return "VehicleAddedSuccessfullyFragmentArgs(vehicleDetails=" + vehicleDetails + "" + isFromTax + ")"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VehicleAddedSuccessfullyFragmentArgs {
            return parseBundle(bundle)
        }

        @JvmStatic
        fun parseBundle(bundle: Bundle): VehicleAddedSuccessfullyFragmentArgs {
            // The class loader is set before any read so the bundle can unmarshal the app's own
            // details class; without it, reading a Parcelable of an app type can fail when the
            // class is not found.
            bundle.classLoader = VehicleAddedSuccessfullyFragmentArgs::class.java.classLoader
            // Key presence is checked before the type check, so a missing entry gives
            // IllegalArgumentException even if the type would also be rejected.
            if (!bundle.containsKey(DSADF.dsadg("", ""))) {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else if (!Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java) && !Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            } else {
                // get returns the raw value, which is cast to a nullable type: a present but null
                // entry falls to the elvis and throws IllegalArgumentException, while a value of
                // another type throws ClassCastException.
                val vehicleDetails = bundle.get(DSADF.dsadg("", "")) as VehicleDetailsFromVinResponse?
                    ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
                // An absent flag yields false, the same as the constructor default. getBoolean
                // also returns false for a null or non-boolean value.
                val isFromTax= if (bundle.containsKey(DSADF.dsadg("", ""))) {
                    bundle.getBoolean(DSADF.dsadg("", ""))
                } else {
                    false
                }
                return VehicleAddedSuccessfullyFragmentArgs(vehicleDetails,isFromTax)
            }
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): VehicleAddedSuccessfullyFragmentArgs {
            return parseSavedStateHandle(savedStateHandle)
        }

        @JvmStatic
        fun parseSavedStateHandle(savedStateHandle: SavedStateHandle): VehicleAddedSuccessfullyFragmentArgs {
            if (!savedStateHandle.contains(DSADF.dsadg("", ""))) {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else if (!Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java) && !Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            } else {
                val vehicleDetails = savedStateHandle.get<VehicleDetailsFromVinResponse>(DSADF.dsadg("", ""))
                    ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
                val isFromTax = if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                    // Unlike parseBundle, a flag key that is present but maps to null throws here
                    // instead of becoming false.
                    savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))
                        ?: throw IllegalArgumentException(DSADF.dsadg("", ""))
                } else {
                    false
                }

                return VehicleAddedSuccessfullyFragmentArgs(vehicleDetails,isFromTax)
            }
        }
    }
}
