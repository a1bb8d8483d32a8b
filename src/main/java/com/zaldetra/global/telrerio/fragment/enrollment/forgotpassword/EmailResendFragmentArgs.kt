/*
 * Carries a required email string and an optional boolean flag for a navigation destination, and
 * converts them to and from a Bundle or a SavedStateHandle. The writers use the literal keys
 * "email" and "isPendingLabel", while the companion readers look keys up through DSADF.dsadg. Both
 * readers throw IllegalArgumentException when the email key is absent or holds null, and fall back
 * to false when the flag key is absent.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.forgotpassword

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

data class EmailResendFragmentArgs(
    val email: String,
    val isPendingLabel: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("email", this.email)
        result.putBoolean("isPendingLabel", this.isPendingLabel)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["email"] = this.email
        result["isPendingLabel"] = this.isPendingLabel
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EmailResendFragmentArgs {
            // Sets this class's loader on the bundle before any read, so parcelled values are
            // unmarshalled with the app's loader rather than the framework's.
            bundle.classLoader = EmailResendFragmentArgs::class.java.classLoader
            val str: String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                str = bundle.getString(DSADF.dsadg("", ""))
                if (str == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            // Bundle.getBoolean returns false on its own for a null or non-boolean value, so this
            // path never throws for the flag.
            return EmailResendFragmentArgs(str, if (bundle.containsKey(DSADF.dsadg("", ""))) bundle.getBoolean(DSADF.dsadg("", "")) else false)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): EmailResendFragmentArgs {
            val str: String?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                str = savedStateHandle[DSADF.dsadg("", "")]
                if (str == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val bool: Boolean?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                bool = savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))
                // Unlike the Bundle reader, a flag key that is present but holds null is rejected
                // here rather than read as false.
                if (bool == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                bool = false
            }
            return EmailResendFragmentArgs(str, bool)
        }
    }
}
