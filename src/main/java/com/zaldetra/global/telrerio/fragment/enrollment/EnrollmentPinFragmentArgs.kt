/*
 * Navigation arguments for the PIN screen: a flow id that defaults to -1 and an SMS flag that
 * defaults to false. They can be written to and read from either a Bundle or a SavedStateHandle.
 * The readers fall back to the defaults when a key is missing. The SavedStateHandle reader also
 * throws when a key is present but holds null.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import com.xtn.seapsdk.DSADF

data class EnrollmentPinFragmentArgs(
    val enrollmentFlowId: Int = -1,
    val isSmsFlow: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("enrollmentFlowId", this.enrollmentFlowId)
        result.putBoolean("isSmsFlow", this.isSmsFlow)
        return result
    }

    /**
     * Uses the same two keys as toBundle, so either form carries the same values.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("enrollmentFlowId", this.enrollmentFlowId)
        result.set("isSmsFlow", this.isSmsFlow)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EnrollmentPinFragmentArgs {
            // The class loader is set before any value is read from the bundle.
            bundle.classLoader = EnrollmentPinFragmentArgs::class.java.classLoader
            val __enrollmentFlowId : Int
            // Each value is read only when its key is present, so an empty bundle yields (-1,
            // false).
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __enrollmentFlowId = bundle.getInt(DSADF.dsadg("", ""))
            } else {
                __enrollmentFlowId = -1
            }
            val __isSmsFlow : Boolean
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __isSmsFlow = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                __isSmsFlow = false
            }
            return EnrollmentPinFragmentArgs(__enrollmentFlowId, __isSmsFlow)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): EnrollmentPinFragmentArgs {
            val __enrollmentFlowId : Int?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __enrollmentFlowId = savedStateHandle.get<Int>(DSADF.dsadg("", ""))
                // A key that is present but holds null throws IllegalArgumentException, while a
                // missing key falls back to the default.
                if (__enrollmentFlowId == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                __enrollmentFlowId = -1
            }
            val __isSmsFlow : Boolean?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __isSmsFlow = savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))
                // The same rule applies to the flag: present but null throws, and absent gives
                // false.
                if (__isSmsFlow == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                __isSmsFlow = false
            }
            return EnrollmentPinFragmentArgs(__enrollmentFlowId, __isSmsFlow)
        }
    }
}
