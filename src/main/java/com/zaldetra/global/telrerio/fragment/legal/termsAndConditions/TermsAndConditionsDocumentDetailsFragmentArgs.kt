/*
 * Carries five string arguments for a terms-and-conditions document screen, where url alone may be
 * null and the other four must be non-null. toBundle and toSavedStateHandle write each property
 * under a literal key, and the companion's fromBundle and fromSavedStateHandle build an instance
 * back from either container. Both readers work through the fields in declaration order and throw
 * IllegalArgumentException at the first field that fails. A field fails when its key is absent, or
 * when a non-nullable field's key is present but holds null.
 */
package com.zaldetra.global.telrerio.fragment.legal.termsAndConditions

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import com.xtn.seapsdk.DSADF

import kotlin.jvm.JvmStatic

/**
 * Implements NavArgs, so instances can be passed as navigation arguments. The nullability of each
 * constructor parameter decides how strictly the companion readers check that field.
 */
data class TermsAndConditionsDocumentDetailsFragmentArgs(
    val url: String?,
    val documentName: String,
    val urlBrand: String,
    val urlMarket: String,
    val urlLang: String
) : NavArgs {
    /**
     * Creates a new Bundle on each call and stores every property with putString, including a null
     * url. The writes do not depend on one another, so their order does not matter.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("documentName", this.documentName)
        result.putString("urlBrand", this.urlBrand)
        result.putString("urlMarket", this.urlMarket)
        result.putString("urlLang", this.urlLang)
        return result
    }

    /**
     * Mirrors toBundle but fills a fresh SavedStateHandle. This lets the same arguments seed a
     * ViewModel's saved state.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("url", this.url)
        result.set("documentName", this.documentName)
        result.set("urlBrand", this.urlBrand)
        result.set("urlMarket", this.urlMarket)
        result.set("urlLang", this.urlLang)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TermsAndConditionsDocumentDetailsFragmentArgs {
            // Points the bundle at this class's class loader before anything is read, so the
            // bundle unparcels its contents with that loader.
            bundle.setClassLoader(TermsAndConditionsDocumentDetailsFragmentArgs::class.java.classLoader)
            // For url, a present key holding null is accepted and yields url = null. Only a
            // missing key throws.
            val __url: String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __url = bundle.getString(DSADF.dsadg("", ""))
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __documentName: String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __documentName = bundle.getString(DSADF.dsadg("", ""))
                // A present key is not enough for the non-nullable fields: a stored null is
                // rejected here as well. The three blocks after this one repeat the same pattern,
                // so reaching the return means all four non-nullable values are set.
                if (__documentName == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __urlBrand: String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __urlBrand = bundle.getString(DSADF.dsadg("", ""))
                if (__urlBrand == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __urlMarket: String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __urlMarket = bundle.getString(DSADF.dsadg("", ""))
                if (__urlMarket == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __urlLang: String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __urlLang = bundle.getString(DSADF.dsadg("", ""))
                if (__urlLang == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            // Every local has passed its checks by this point, so the nullable locals smart-cast
            // to the non-null constructor parameters.
            return TermsAndConditionsDocumentDetailsFragmentArgs(
                __url,
                __documentName,
                __urlBrand,
                __urlMarket,
                __urlLang
            )
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): TermsAndConditionsDocumentDetailsFragmentArgs {
            // Applies the same rules as fromBundle, using contains and get on the handle in place
            // of containsKey and getString.
            val __url: String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __url = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __documentName: String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __documentName = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
                // Here too, a key that exists but maps to null fails in the same way as a missing
                // key.
                if (__documentName == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __urlBrand: String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __urlBrand = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
                if (__urlBrand == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __urlMarket: String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __urlMarket = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
                if (__urlMarket == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val __urlLang: String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __urlLang = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
                if (__urlLang == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            // Builds the instance in the same field order as the constructor and
            // toSavedStateHandle.
            return TermsAndConditionsDocumentDetailsFragmentArgs(
                __url,
                __documentName,
                __urlBrand,
                __urlMarket,
                __urlLang
            )
        }
    }
}
