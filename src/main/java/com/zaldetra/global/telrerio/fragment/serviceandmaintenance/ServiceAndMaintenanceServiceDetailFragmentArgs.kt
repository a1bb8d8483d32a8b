/*
 * Holds one navigation argument, a string array, and converts it to and from a Bundle or a
 * SavedStateHandle. The to- methods store the array under the key "list". The from- factories read
 * it back and throw IllegalArgumentException when the key is absent or its value is null, so every
 * instance they build has a non-null array.
 */
package com.zaldetra.global.telrerio.fragment.serviceandmaintenance

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

/**
 * The generated equals and hashCode compare the array by reference, not by its contents.
 */
data class ServiceAndMaintenanceServiceDetailFragmentArgs(
    val list: Array<out String>
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putStringArray("list", this.list)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("list", this.list)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): com.zaldetra.global.telrerio.fragment.serviceandmaintenance.ServiceAndMaintenanceServiceDetailFragmentArgs {
            // Sets the class loader the Bundle uses when it unparcels its values.
            bundle.setClassLoader(com.zaldetra.global.telrerio.fragment.serviceandmaintenance.ServiceAndMaintenanceServiceDetailFragmentArgs::class.java.classLoader)
            // Assigned only on the success path; every other branch throws.
            val __list : Array<out String>?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __list = bundle.getStringArray(DSADF.dsadg("", ""))
                // A key that is present but holds null is rejected just like a missing key.
                if (__list == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return com.zaldetra.global.telrerio.fragment.serviceandmaintenance.ServiceAndMaintenanceServiceDetailFragmentArgs(__list)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                com.zaldetra.global.telrerio.fragment.serviceandmaintenance.ServiceAndMaintenanceServiceDetailFragmentArgs {
            val __list : Array<out String>?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __list = savedStateHandle[DSADF.dsadg("", "")]
                if (__list == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return com.zaldetra.global.telrerio.fragment.serviceandmaintenance.ServiceAndMaintenanceServiceDetailFragmentArgs(__list)
        }
    }
}
