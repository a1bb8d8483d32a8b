/*
 * Carries one boolean navigation argument, isTopolino, between destinations and defaults it to
 * false whenever it is absent. toBundle and toSavedStateHandle write the flag under the literal
 * key "isTopolino". fromBundle and fromSavedStateHandle look it up under the key returned by
 * DSADF.dsadg before building a new instance.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

data class AddVinOptionsFragmentArgs(
        val isTopolino: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isTopolino", this.isTopolino)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("isTopolino", this.isTopolino)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddVinOptionsFragmentArgs {
            // The bundle's class loader is set to this class's loader before any value is read
            // from it.
            bundle.classLoader = AddVinOptionsFragmentArgs::class.java.getClassLoader()
            var result: Boolean
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                result = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                result = false
            }

            return AddVinOptionsFragmentArgs(result)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AddVinOptionsFragmentArgs {
            var result: Boolean
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                // A key that is present but holds null throws IllegalArgumentException instead of
                // falling back to false.
                result = savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))?: throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else {
                result = false
            }

            return AddVinOptionsFragmentArgs(result)
        }
    }
}
