/*
 * Holds the navigation arguments of the manual VIN registration screen: a required vehicle code
 * and an optional VIN. toBundle and toSavedStateHandle write both values. fromBundle and
 * fromSavedStateHandle read them back, reject a missing or null vehicle code with
 * IllegalArgumentException, and turn an absent VIN into null.
 */
package com.zaldetra.global.telrerio.fragment.sps

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

data class SpsRegisterVinManuallyFragmentArgs(
    val vehicleCode: String,
    val vin: String? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("vehicleCode", this.vehicleCode)
        result.putString("", this.vin)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("vehicleCode", this.vehicleCode)
        result.set("", this.vin)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SpsRegisterVinManuallyFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read from
            // it.
            bundle.classLoader = SpsRegisterVinManuallyFragmentArgs::class.java.classLoader
            // A present key that holds null is treated like a missing key, and both throw, so
            // vehicleCode is never null here.
            val __vehicleCode : String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {

                __vehicleCode = bundle.getString(DSADF.dsadg("", ""))
                if (__vehicleCode == null) {
                    throw
                        IllegalArgumentException(
                            DSADF.dsadg("", ""))
                }
            } else {
                throw
                    IllegalArgumentException(
                        DSADF.dsadg("", ""))
            }
            // The VIN is optional: a missing key gives null, and a stored null passes through as
            // null.
            val __vin : String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {

                __vin = bundle.getString(DSADF.dsadg("", ""))
            } else {
                __vin = null
            }
            return SpsRegisterVinManuallyFragmentArgs(__vehicleCode, __vin)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                SpsRegisterVinManuallyFragmentArgs {

            // Applies the same rules as fromBundle, reading from a SavedStateHandle, without the
            // class loader step.
            val __vehicleCode : String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {

                __vehicleCode = savedStateHandle[DSADF.dsadg("", "")]
                if (__vehicleCode == null) {
                    throw
                        IllegalArgumentException(
                            DSADF.dsadg("", ""))
                }
            } else {
                throw
                    IllegalArgumentException(
                        DSADF.dsadg("", ""))
            }
            val __vin : String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {

                __vin = savedStateHandle[DSADF.dsadg("", "")]
            } else {
                __vin = null
            }
            return SpsRegisterVinManuallyFragmentArgs(__vehicleCode, __vin)
        }
    }
}
