/*
 * Holds the single profileName navigation argument and converts it to and from a Bundle and a
 * SavedStateHandle. toBundle and toSavedStateHandle store it under the key profileName. fromBundle
 * and fromSavedStateHandle look it up under a key from DSADF.dsadg and throw
 * IllegalArgumentException when that key is absent or holds null.
 */
package com.zaldetra.global.telrerio.fragment.cpa

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

data class CpaEditSettingsFragmentArgs(
    val profileName : String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("profileName", this.profileName)
        return result
    }

    /**
     * Mirrors toBundle, writing profileName under the same key into a new SavedStateHandle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("profileName", this.profileName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle):CpaEditSettingsFragmentArgs {
            // Set before any read so the Bundle can unparcel values using this class's loader.
            bundle.setClassLoader(CpaEditSettingsFragmentArgs::class.java.classLoader)
            val __profileName : String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __profileName = bundle.getString(DSADF.dsadg("", ""))
                if (__profileName == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return CpaEditSettingsFragmentArgs(__profileName)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):CpaEditSettingsFragmentArgs {
            val __profileName : String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __profileName = savedStateHandle[DSADF.dsadg("", "")]
                if (__profileName == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return CpaEditSettingsFragmentArgs(__profileName)
        }
    }
}
