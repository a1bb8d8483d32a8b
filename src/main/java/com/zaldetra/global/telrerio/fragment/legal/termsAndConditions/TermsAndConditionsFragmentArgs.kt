/*
 * Carries an optional array of legal documents as a navigation argument and converts it to and
 * from a Bundle or a SavedStateHandle. The companion factories rebuild an instance from incoming
 * state, and toBundle and toSavedStateHandle write the array back out. A missing key gives a null
 * array, not an empty one.
 */
package com.zaldetra.global.telrerio.fragment.legal.termsAndConditions

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.DiscoveryLegalDocument
import com.xtn.seapsdk.DSADF

data class TermsAndConditionsFragmentArgs(
    val documents: Array<DiscoveryLegalDocument>? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putParcelableArray("documents", this.documents as Array<out Parcelable?>?)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("documents", this.documents)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TermsAndConditionsFragmentArgs {
            // The bundle's class loader is set before any value is read, so that the app's own
            // document class can be unparcelled.
            bundle.classLoader = TermsAndConditionsFragmentArgs::class.java.classLoader
            val `__documents` : Array<DiscoveryLegalDocument>?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                // Each stored element is cast back to DiscoveryLegalDocument. A stored null array
                // stays null because of the safe calls.
                `__documents` = bundle.getParcelableArray(DSADF.dsadg("", ""))?.map { it as DiscoveryLegalDocument }?.toTypedArray()
            } else {
                `__documents` = null
            }
            return TermsAndConditionsFragmentArgs(`__documents`)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                TermsAndConditionsFragmentArgs {
            val `__documents` : Array<DiscoveryLegalDocument>?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                // This reads the saved state the same way as fromBundle.
                `__documents` = savedStateHandle.get<Array<Parcelable?>>(DSADF.dsadg("", ""))?.map { it as DiscoveryLegalDocument }?.toTypedArray()
            } else {
                `__documents` = null
            }
            return TermsAndConditionsFragmentArgs(`__documents`)
        }
    }
}
