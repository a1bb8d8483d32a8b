/*
 * Wraps one required vehicle-details response as the navigation argument of the VIN authorization
 * dialog and converts it to and from a Bundle or a SavedStateHandle. The writers choose Parcelable
 * or Serializable storage by testing the response class at runtime, and the readers accept either
 * kind. Both readers throw IllegalArgumentException when the entry is absent or null, so
 * vehicleDetails has no default and must always be supplied.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable
import kotlin.jvm.JvmStatic

data class AuthorizeVinDialogFragmentArgs(
        val vehicleDetails: VehicleDetailsFromVinResponse
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The test is on the declared class, not the instance, so every call takes the same
        // branch; Parcelable wins when the class implements both interfaces.
        if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            result.putParcelable("vehicleDetails", this.vehicleDetails as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            result.putSerializable("vehicleDetails", this.vehicleDetails as Serializable)
        } else {
            // Reached only when the response class implements neither interface, so the Bundle is
            // never returned partly filled.
            throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // Uses the same branch order as toBundle, so both forms store the entry under the same key
        // as the same kind.
        if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            result.set("vehicleDetails", this.vehicleDetails as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
            result.set("vehicleDetails", this.vehicleDetails as Serializable)
        } else {
            throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AuthorizeVinDialogFragmentArgs {
            // The Bundle is given this class's loader before reading so that it can rebuild the
            // app's own response class from a Parcelable entry.
            bundle.classLoader =
                    AuthorizeVinDialogFragmentArgs::class.java.classLoader
            val __vehicleDetails : VehicleDetailsFromVinResponse?
            if (bundle.containsKey(DSADF.dsadg("",""))) {
                if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java) ||
                        Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                    // The nullable cast turns a stored null into null, which is rejected just
                    // below; a value of an unrelated type fails here with ClassCastException
                    // instead.
                    __vehicleDetails =
                            bundle.get(DSADF.dsadg("","")) as VehicleDetailsFromVinResponse?
                } else {
                    throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected the same way as a missing key.
                if (__vehicleDetails == null) {
                    throw IllegalArgumentException(DSADF.dsadg("",""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("",""))
            }
            return AuthorizeVinDialogFragmentArgs(__vehicleDetails)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle
        ): AuthorizeVinDialogFragmentArgs {
            val __vehicleDetails : VehicleDetailsFromVinResponse?
            if (savedStateHandle.contains(DSADF.dsadg("",""))) {
                if (Parcelable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse
                   ::class.java) || Serializable::class.java.isAssignableFrom(VehicleDetailsFromVinResponse::class.java)) {
                    __vehicleDetails =
                            savedStateHandle.get<VehicleDetailsFromVinResponse?>(DSADF.dsadg("",""))
                } else {
                    throw UnsupportedOperationException(VehicleDetailsFromVinResponse::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // As in fromBundle, a stored null is not accepted in place of a real response.
                if (__vehicleDetails == null) {
                    throw IllegalArgumentException(DSADF.dsadg("",""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("",""))
            }
            return AuthorizeVinDialogFragmentArgs(__vehicleDetails)
        }
    }
}
