/*
 * Carries one required BPSoftwareDetails value between navigation destinations and converts it to
 * and from a Bundle or a SavedStateHandle. The writers pick the storage form by checking the class
 * at runtime: Parcelable is tried before Serializable, and UnsupportedOperationException is thrown
 * when the class is neither. The readers check that the key is present, that the class is one of
 * those two kinds, and that the stored value is non-null. They throw otherwise, so every instance
 * they return holds a non-null value.
 */
package com.zaldetra.global.telrerio.fragment.digitalglovebox

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSoftwareDetails
import com.xtn.seapsdk.DSADF
import java.io.Serializable

data class BPOSInstructionsFragmentArgs(
    val osInstructions: BPSoftwareDetails
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a class implementing both interfaces is stored as a
        // Parcelable; the cast cannot fail because this class check has just passed.
        if (Parcelable::class.java.isAssignableFrom(BPSoftwareDetails::class.java)) {
            result.putParcelable("osInstructions", this.osInstructions as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BPSoftwareDetails::class.java)) {
            result.putSerializable("osInstructions", this.osInstructions as Serializable)
        } else {
            throw UnsupportedOperationException(BPSoftwareDetails::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    /**
     * Mirrors toBundle but stores into a SavedStateHandle, with the same Parcelable-first order
     * and the same exception for unsupported classes.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(BPSoftwareDetails::class.java)) {
            result.set("osInstructions", this.osInstructions as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BPSoftwareDetails::class.java)) {
            result.set("osInstructions", this.osInstructions as Serializable)
        } else {
            throw UnsupportedOperationException(BPSoftwareDetails::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BPOSInstructionsFragmentArgs {
            // Setting the class loader lets the bundle rebuild BPSoftwareDetails from a parcel
            // using this app's classes; otherwise unmarshalling can fail with
            // ClassNotFoundException.
            bundle.classLoader = BPOSInstructionsFragmentArgs::class.java.classLoader
            val __osInstructions : BPSoftwareDetails?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(BPSoftwareDetails::class.java) ||
                    Serializable::class.java.isAssignableFrom(BPSoftwareDetails::class.java)) {
                    // bundle.get returns whatever object is stored, and the cast throws
                    // ClassCastException if the key holds some other type.
                    __osInstructions = bundle.get(DSADF.dsadg("", "")) as BPSoftwareDetails?
                } else {
                    throw UnsupportedOperationException(BPSoftwareDetails::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A present key is not enough: a key mapped to null is rejected as well, because
                // the argument is non-nullable.
                if (__osInstructions == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                // A missing key is an error; this argument has no default value.
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return BPOSInstructionsFragmentArgs(__osInstructions)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): BPOSInstructionsFragmentArgs {
            val __osInstructions : BPSoftwareDetails?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(BPSoftwareDetails::class.java) ||
                    Serializable::class.java.isAssignableFrom(BPSoftwareDetails::class.java)) {
                    __osInstructions = savedStateHandle.get<BPSoftwareDetails?>(DSADF.dsadg("", ""))
                } else {
                    throw UnsupportedOperationException(BPSoftwareDetails::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__osInstructions == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return BPOSInstructionsFragmentArgs(__osInstructions)
        }
    }
}
