/*
 * Carries a required flowId and an optional email between a navigation destination and its
 * fragment, converting them to and from a Bundle or a SavedStateHandle. The two writer methods
 * store both values under literal keys. The two reader factories look each value up under a key
 * returned by DSADF.dsadg. flowId is required on every read path and causes an
 * IllegalArgumentException when it is absent, while email falls back to null.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

/**
 * Navigation arguments for EnrollmentGetStartedFragment.
 */
data class EnrollmentGetStartedFragmentArgs(
    val flowId: Int,
    val email: String? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // putString accepts null, so a missing email is written as an explicit null entry rather
        // than being omitted.
        result.putString("email", this.email)
        result.putInt("flowId", this.flowId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("email", this.email)
        result.set("flowId", this.flowId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EnrollmentGetStartedFragmentArgs {
            // The class loader is set before any read so that values in the bundle are
            // unmarshalled with this class's loader.
            bundle.classLoader = EnrollmentGetStartedFragmentArgs::class.java.classLoader
            val __email : String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __email = bundle.getString(DSADF.dsadg("", ""))
            } else {
                __email = null
            }
            val __flowId : Int
            // flowId has no default, so a bundle without this key fails here instead of producing
            // an args object.
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                __flowId = bundle.getInt(DSADF.dsadg("", ""))
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return EnrollmentGetStartedFragmentArgs ( flowId = __flowId,  email = __email)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): EnrollmentGetStartedFragmentArgs {
            val __email : String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __email = savedStateHandle.get<String?>(DSADF.dsadg("", ""))
            } else {
                __email = null
            }
            // The type is nullable because SavedStateHandle.get can return null even when the key
            // exists. The check below rejects that case, so the constructor always receives a
            // non-null Int.
            val __flowId : Int?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                __flowId = savedStateHandle.get<Int?>(DSADF.dsadg("", ""))
                if (__flowId == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            return EnrollmentGetStartedFragmentArgs ( flowId = __flowId,  email = __email)
        }
    }
}
