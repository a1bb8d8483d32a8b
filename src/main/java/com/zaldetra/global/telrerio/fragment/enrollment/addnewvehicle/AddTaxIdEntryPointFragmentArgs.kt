/*
 * Holds the one required VehicleDetailsFromVinResponse navigation argument and converts it to and
 * from a Bundle or a SavedStateHandle. toBundle and toSavedStateHandle write it under
 * "vehicleDetails", as Parcelable if the class implements Parcelable and otherwise as
 * Serializable. The companion's fromBundle and fromSavedStateHandle read it back under the key
 * returned by DSADF.dsadg and rebuild the args. A class implementing neither interface throws
 * UnsupportedOperationException, and a missing key or a null value throws
 * IllegalArgumentException.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

data class AddTaxIdEntryPointFragmentArgs(
    val vehicleDetails: VehicleDetailsFromVinResponse,
) : NavArgs {
    fun toBundle(): Bundle {
        val __outBundle = Bundle()
        // Parcelable is checked before Serializable, so a class that implements both is stored
        // with putParcelable.
        if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            __outBundle.putParcelable("vehicleDetails", this.vehicleDetails as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            __outBundle.putSerializable(
                "vehicleDetails", this.vehicleDetails as Serializable
            )
        } else {
            // The check tests the class, not the value, so every call takes the same branch.
            throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return __outBundle
    }
    /**
     * Uses the same check order and key as toBundle, so both containers hold the value in the same
     * form.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val __outSavedStateHandle = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            __outSavedStateHandle["vehicleDetails"] =
                this.vehicleDetails as Parcelable
        } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            __outSavedStateHandle["vehicleDetails"] =
                this.vehicleDetails as Serializable
        } else {
            throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return __outSavedStateHandle
    }
    companion object {
        @JvmStatic
        fun fromBundle(__bundle: Bundle): AddTaxIdEntryPointFragmentArgs {
            // Setting this class's loader lets the Bundle unmarshal the response class when the
            // value is read.
            __bundle.setClassLoader(AddTaxIdEntryPointFragmentArgs::class.java.getClassLoader())
            val __key: String = DSADF.dsadg("", "")
            // If the key is absent, the method fails at once, before any type check or read.
            if (!__bundle.containsKey(__key)) {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val vehicleDetails: VehicleDetailsFromVinResponse?
            if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java) || Serializable::class.java.isAssignableFrom(
                    VehicleDetailsFromVinResponse::class.java
                )
            ) {
                // Bundle.get returns the stored object however it was put, so one cast covers both
                // the Parcelable and the Serializable case.
                vehicleDetails = __bundle.get(DSADF.dsadg("", "")) as VehicleDetailsFromVinResponse?
            } else {
                throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // A key that is present but mapped to null is rejected, because the constructor takes
            // a non-null value.
            if (vehicleDetails == null) {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return AddTaxIdEntryPointFragmentArgs(vehicleDetails)
        }

        @JvmStatic
        fun fromSavedStateHandle(__savedStateHandle: SavedStateHandle): AddTaxIdEntryPointFragmentArgs {
            // Runs the same presence, type and null checks as fromBundle, but sets no class
            // loader.
            val __key: String = DSADF.dsadg("", "")
            if (!__savedStateHandle.contains(__key)) {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val vehicleDetails: VehicleDetailsFromVinResponse?
            if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java) || Serializable::class.java.isAssignableFrom(
                    VehicleDetailsFromVinResponse::class.java
                )
            ) {
                vehicleDetails =
                    __savedStateHandle[DSADF.dsadg("", "")] as VehicleDetailsFromVinResponse?
            } else {
                throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            if (vehicleDetails == null) {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return AddTaxIdEntryPointFragmentArgs(vehicleDetails)
        }
    }
}
