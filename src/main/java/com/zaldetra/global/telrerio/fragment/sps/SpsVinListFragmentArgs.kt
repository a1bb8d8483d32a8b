/*
 * Holds the single navigation argument of the VIN list screen, the vehicle code. It can be written
 * to a Bundle or a SavedStateHandle and read back from either. Both readers require the vehicle
 * code key to be present with a non-null value and throw IllegalArgumentException otherwise.
 */
package com.zaldetra.global.telrerio.fragment.sps

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

data class SpsVinListFragmentArgs(
    val vehicleCode: String
) : NavArgs {
    /**
     * Writes vehicleCode under the key "vehicleCode", and toSavedStateHandle uses the same key.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("vehicleCode", this.vehicleCode)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("vehicleCode", this.vehicleCode)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SpsVinListFragmentArgs {
            bundle.classLoader = SpsVinListFragmentArgs::class.java.classLoader
            // An empty Bundle fails at the containsKey check, and a key mapped to null fails the
            // second check.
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
            return SpsVinListFragmentArgs(__vehicleCode)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SpsVinListFragmentArgs {

            // Unlike fromBundle, this reader does not touch class loaders and uses the handle's
            // stored value, with the same two failure paths.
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
            return SpsVinListFragmentArgs(__vehicleCode)
        }
    }
}
