/*
 * Holds the arguments of a navigation destination, a required url and an optional
 * destinationDomain, and converts them to and from a Bundle or a SavedStateHandle. The writers
 * store both fields, including a null destinationDomain. The readers look values up under keys
 * returned by DSADF.dsadg, throw when the required value is missing, and leave the optional one
 * null when absent.
 */
package com.zaldetra.global.telrerio.fragment.marketplace

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

data class MarketplaceBrowserFragmentArgs(
    val url: String,
    val destinationDomain: String? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("destinationDomain", this.destinationDomain)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("url", this.url)
        result.set("destinationDomain", this.destinationDomain)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MarketplaceBrowserFragmentArgs {
            // The bundle's class loader is set before any value is read from it.
            bundle.setClassLoader(MarketplaceBrowserFragmentArgs::class.java.classLoader)
            // Both a missing key and a key holding null throw IllegalArgumentException, so a
            // non-null url always reaches the constructor.
            val __url : String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __url = bundle.getString(DSADF.dsadg("", ""))
                if (__url == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            // Stays null when the key is absent; a key that holds null also gives null.
            var __destinationDomain : String? = null
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __destinationDomain = bundle.getString(DSADF.dsadg("", ""))
            }
            return MarketplaceBrowserFragmentArgs(__url, __destinationDomain)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MarketplaceBrowserFragmentArgs {
            // Same checks as fromBundle, so an absent or null url throws IllegalArgumentException.
            val __url : String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __url = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
                if (__url == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            // Optional value, null unless the handle contains the key.
            var __destinationDomain : String? = null
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __destinationDomain = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
            }
            return MarketplaceBrowserFragmentArgs(__url, __destinationDomain)
        }
    }
}
