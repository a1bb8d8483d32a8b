/*
 * Converts a single required Coupon between this args object and a Bundle or a SavedStateHandle.
 * When writing, the code picks Parcelable if Coupon implements it, otherwise Serializable, and
 * throws UnsupportedOperationException if Coupon implements neither. When reading, the code
 * requires the key to be present and its value to be non-null, and throws IllegalArgumentException
 * in either failing case. The write methods store under the literal key "coupon".
 */
package com.zaldetra.global.telrerio.fragment.dealer

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.dealer.Coupon
import com.xtn.seapsdk.DSADF
import java.io.Serializable

/**
 * Holds the coupon as a non-null value, and the data class bases equality and copy on it.
 */
data class DealerCouponDetailFragmentArgs(val coupon: Coupon) : NavArgs {
    fun toBundle(): Bundle {
        val __outBundle = Bundle()
        // The test checks Coupon's class, not the instance, so every coupon takes the same branch.
        // Parcelable wins when both interfaces apply.
        if (Parcelable::class.java.isAssignableFrom(Coupon::class.java)) {
            __outBundle.putParcelable("coupon", this.coupon as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Coupon::class.java)) {
            __outBundle.putSerializable("coupon", this.coupon as Serializable)
        } else {
            // Only reached when Coupon implements neither interface, because that check fails
            // before anything is stored.
            throw UnsupportedOperationException(Coupon::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return __outBundle
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val __outSavedStateHandle = SavedStateHandle()
        // Uses the same type choice as toBundle, but writes into a new, empty SavedStateHandle.
        if (Parcelable::class.java.isAssignableFrom(Coupon::class.java)) {
            __outSavedStateHandle.set("coupon", this.coupon as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Coupon::class.java)) {
            __outSavedStateHandle.set("coupon", this.coupon as Serializable)
        } else {
            throw UnsupportedOperationException(Coupon::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return __outSavedStateHandle
    }

    companion object {
        @JvmStatic
        fun fromBundle(__bundle: Bundle): DealerCouponDetailFragmentArgs {
            // The class loader is set before any read so that a Parcelable coupon can be rebuilt
            // with this module's classes.
            __bundle.setClassLoader(DealerCouponDetailFragmentArgs::class.java.classLoader)
            val __coupon : Coupon?
            if (__bundle.containsKey(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(Coupon::class.java) ||
                        Serializable::class.java.isAssignableFrom(Coupon::class.java)) {
                    // The cast to Coupon? is checked, so a stored value of another type throws
                    // ClassCastException.
                    __coupon = __bundle.get(DSADF.dsadg("", "")) as Coupon?
                } else {
                    throw UnsupportedOperationException(Coupon::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key present but mapped to null is rejected like a missing key, so the
                // constructor always receives a coupon.
                if (__coupon == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return DealerCouponDetailFragmentArgs(__coupon)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DealerCouponDetailFragmentArgs {
            val __coupon : Coupon?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (Parcelable::class.java.isAssignableFrom(Coupon::class.java) ||
                        Serializable::class.java.isAssignableFrom(Coupon::class.java)) {
                    __coupon = savedStateHandle.get<Coupon?>(DSADF.dsadg("", ""))
                } else {
                    throw UnsupportedOperationException(Coupon::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Here too, a null value is rejected, which keeps the non-null coupon rule in both
                // read paths.
                if (__coupon == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return DealerCouponDetailFragmentArgs(__coupon)
        }
    }
}
