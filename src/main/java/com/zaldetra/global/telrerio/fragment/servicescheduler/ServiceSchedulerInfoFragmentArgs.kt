/*
 * Holds the single boolean navigation argument for the scheduler info sheet and converts it to and
 * from a Bundle or a SavedStateHandle. The writers store it under a literal key. The readers check
 * the key returned by DSADF.dsadg and fall back to false when that key is absent.
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

data class ServiceSchedulerInfoFragmentArgs(
    val isFromReviewAndConfirmFragment: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isFromReviewAndConfirmFragment", this.isFromReviewAndConfirmFragment)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("isFromReviewAndConfirmFragment", this.isFromReviewAndConfirmFragment)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ServiceSchedulerInfoFragmentArgs {
            val isFromReviewAndConfirmFragment: Boolean
            // The class loader is set before the read so that the Bundle is unparcelled with this
            // class's loader.
            bundle.setClassLoader(ServiceSchedulerInfoFragmentArgs::class.java.classLoader)
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                isFromReviewAndConfirmFragment = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                // A missing key gives false, matching the constructor default.
                isFromReviewAndConfirmFragment = false
            }
            return ServiceSchedulerInfoFragmentArgs(isFromReviewAndConfirmFragment)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ServiceSchedulerInfoFragmentArgs {
            val isFromReviewAndConfirmFragment: Boolean
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                // A present key holding null throws IllegalArgumentException instead of
                // defaulting, because the property is a non-null Boolean.
                isFromReviewAndConfirmFragment = (savedStateHandle.get(
                    DSADF.dsadg("", "")
                ) as Boolean?) ?: throw IllegalArgumentException(
                    DSADF.dsadg("", "")
                )
            } else {
                isFromReviewAndConfirmFragment = false
            }
            return ServiceSchedulerInfoFragmentArgs(isFromReviewAndConfirmFragment)
        }
    }
}
