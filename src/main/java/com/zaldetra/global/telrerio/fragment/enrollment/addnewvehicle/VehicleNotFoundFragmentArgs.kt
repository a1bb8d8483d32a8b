/*
 * Carries one required vin string to a navigation destination and converts it to and from a Bundle
 * or a SavedStateHandle. The two instance methods write the value, and the companion's two
 * factories read it back. Each factory throws IllegalArgumentException when its key is absent or
 * holds null, so a constructed instance always has a non-null vin.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

data class VehicleNotFoundFragmentArgs(
    val vin: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("", this.vin)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("", this.vin)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VehicleNotFoundFragmentArgs {
            // The class loader is set before any read so that the bundle unparcels its contents
            // with this class's loader.
            bundle.setClassLoader(VehicleNotFoundFragmentArgs::class.java.classLoader)
            val __vin : String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __vin = bundle.getString(DSADF.dsadg("", ""))
                // A key that is present but holds null is rejected, just like a missing key.
                if (__vin == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return VehicleNotFoundFragmentArgs(__vin)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): VehicleNotFoundFragmentArgs {
            val __vin : String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __vin = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
                // This applies the same rule as fromBundle: the key must be present and its value
                // non-null, or the call throws.
                if (__vin == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return VehicleNotFoundFragmentArgs(__vin)
        }
    }
}
