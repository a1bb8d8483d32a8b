/*
 * Carries three navigation arguments for an enrollment screen (an email, a brand and an SMS-flow
 * flag) and converts them to and from a Bundle or a SavedStateHandle. The two writers store each
 * field under its literal name. The two readers rebuild the arguments, fetching keys and error
 * messages through DSADF.dsadg. They throw IllegalArgumentException when email or brand is missing
 * or null, and fall back to false for isSmsFlow.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF
import kotlin.jvm.JvmStatic

data class EnrollmentChangeAccountFragmentArgs(
        val email: String,
        val brand: String,
        val isSmsFlow: Boolean = false
) : NavArgs {
    /**
     * Writes all three fields every time, including isSmsFlow when it holds its default false.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("email", this.email)
        result.putString("brand", this.brand)
        result.putBoolean("isSmsFlow", this.isSmsFlow)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("email", this
        .email)
        result.set("brand", this
        .brand)
        result.set("isSmsFlow", this
        .isSmsFlow)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EnrollmentChangeAccountFragmentArgs {
            // Sets this class's loader before any read, so the bundle is unparceled with it.
            bundle.setClassLoader(EnrollmentChangeAccountFragmentArgs::class.java.
                    classLoader)
            val __email : String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __email = bundle.getString(DSADF.dsadg("", ""))
                if (__email == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }

            val __brand : String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __brand = bundle.getString(DSADF.dsadg("", ""))
                if (__brand == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }

            // Optional argument: an absent key yields false, matching the constructor default.
            // getBoolean returns a primitive, so no null check is needed.
            var __isSmsFlow : Boolean
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __isSmsFlow = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                __isSmsFlow = false
            }

            return EnrollmentChangeAccountFragmentArgs(
            __email, __brand, __isSmsFlow)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                EnrollmentChangeAccountFragmentArgs {
            val __email : String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __email = savedStateHandle.get<String>(DSADF.dsadg("", ""))
                if (__email == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }

            val __brand : String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __brand = savedStateHandle.get<String>(DSADF.dsadg("", ""))
                if (__brand == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }

            val __isSmsFlow : Boolean?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                // Unlike the Bundle path, a present key holding null throws here instead of
                // defaulting to false.
                __isSmsFlow = savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))
                if (__isSmsFlow == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                __isSmsFlow = false
            }

            // Every null branch above throws, so each local is smart-cast to its non-null type for
            // the constructor call.
            return EnrollmentChangeAccountFragmentArgs(
            __email, __brand, __isSmsFlow)
        }
    }
}
