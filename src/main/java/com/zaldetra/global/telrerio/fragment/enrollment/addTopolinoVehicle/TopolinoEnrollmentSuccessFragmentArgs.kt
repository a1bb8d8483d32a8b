/*
 * Wraps a required VehicleResponse as navigation arguments and moves it into and out of a Bundle
 * or a SavedStateHandle. When writing, it picks Parcelable or Serializable storage by checking
 * VehicleResponse's class at runtime, and throws UnsupportedOperationException if the class is
 * neither. When reading, it requires both that the key is present and that the stored value is
 * non-null, and otherwise throws IllegalArgumentException.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addTopolinoVehicle

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

data class TopolinoEnrollmentSuccessFragmentArgs(
    val vehicleDetails: VehicleResponse
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a type implementing both interfaces is stored as
        // Parcelable; the cast selects the matching put overload.
        if (Parcelable::class.java.isAssignableFrom(VehicleResponse::class.java)) {
            result.putParcelable("vehicleDetails", this.vehicleDetails as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(VehicleResponse::class.java)) {
            result.putSerializable("vehicleDetails", this.vehicleDetails as Serializable)
        } else {
            throw UnsupportedOperationException(VehicleResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    /**
     * Uses the same branch order as toBundle, so both conversions pick the same storage kind for a
     * given VehicleResponse class.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(VehicleResponse::class.java)) {
            result.set("vehicleDetails", this.vehicleDetails as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(VehicleResponse::class.java)) {
            result.set("vehicleDetails", this.vehicleDetails as Serializable)
        } else {
            throw UnsupportedOperationException(VehicleResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TopolinoEnrollmentSuccessFragmentArgs {
            bundle.classLoader = TopolinoEnrollmentSuccessFragmentArgs::class.java.classLoader
            // Declared without a value so that each branch either assigns it or throws; the null
            // check below then lets Kotlin smart-cast it to non-null for the constructor.
            val __vehicleDetails : VehicleResponse?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(VehicleResponse::class.java) || Serializable::class.java.isAssignableFrom(VehicleResponse::class.java)) {
                    // The cast fails with ClassCastException if the entry is not a
                    // VehicleResponse, while a stored null passes through to the check below.
                    __vehicleDetails = bundle.get(DSADF.dsadg("", "")) as VehicleResponse?
                } else {
                    throw UnsupportedOperationException(VehicleResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__vehicleDetails == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return TopolinoEnrollmentSuccessFragmentArgs(__vehicleDetails)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                TopolinoEnrollmentSuccessFragmentArgs {
            val __vehicleDetails : VehicleResponse?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(VehicleResponse::class.java) || Serializable::class.java.isAssignableFrom(VehicleResponse::class.java)) {
                    // A stored null makes get return null here; because contains already passed,
                    // that null reaches the non-null check rather than being treated as a missing
                    // key.
                    __vehicleDetails =
                            savedStateHandle.get<VehicleResponse?>(DSADF.dsadg("", ""))
                } else {
                    throw UnsupportedOperationException(VehicleResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__vehicleDetails == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return TopolinoEnrollmentSuccessFragmentArgs(__vehicleDetails)
        }
    }
}
