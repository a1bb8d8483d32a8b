/*
 * Holds two boolean navigation arguments and converts them to and from a Bundle and a
 * SavedStateHandle, as the NavArgs contract expects. The two write methods store each flag under a
 * literal key. The companion's read methods look each flag up under a key returned by DSADF.dsadg,
 * and use false when that key is absent. fromSavedStateHandle also throws when a key is present
 * but its stored value is null.
 */
package com.zaldetra.global.telrerio.fragment.evrouting

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

data class EvRoutingSettingsFragmentArgs(
        val popBackStack: Boolean = false,
        val isDetail: Boolean = false) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("popBackStack", this.popBackStack)
        result.putBoolean("isDetail", this.isDetail)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("popBackStack", this.popBackStack)
        result.set("isDetail", this.isDetail)
        return result
    }

    companion object {
        @JvmStatic
        @Suppress("CAST_NEVER_SUCCEEDS")
        fun fromBundle(bundle: Bundle): EvRoutingSettingsFragmentArgs {
            // Sets this class's loader on the bundle before any lookup, so values it unparcels
            // resolve against that loader.
            bundle.setClassLoader(EvRoutingSettingsFragmentArgs::class.java.classLoader)
            val __popBackStack : Boolean
            // A missing key gives false, the same as the constructor default, so an empty bundle
            // yields EvRoutingSettingsFragmentArgs(false, false).
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __popBackStack = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                __popBackStack = false
            }
            val __isDetail : Boolean
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __isDetail = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                __isDetail = false
            }
            return EvRoutingSettingsFragmentArgs(__popBackStack, __isDetail)
        }

        @JvmStatic
        @Suppress("CAST_NEVER_SUCCEEDS")
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): EvRoutingSettingsFragmentArgs {
            // Declared nullable because reading a SavedStateHandle by key returns a nullable
            // value.
            val __popBackStack : Boolean?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __popBackStack = savedStateHandle[DSADF.dsadg("", "")]
                // A key that is present but holds null is an error, while an absent key falls back
                // to false.
                if (__popBackStack == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                __popBackStack = false
            }
            val __isDetail : Boolean?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __isDetail = savedStateHandle[DSADF.dsadg("", "")]
                if (__isDetail == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                __isDetail = false
            }
            return EvRoutingSettingsFragmentArgs(__popBackStack, __isDetail)
        }
    }
}
