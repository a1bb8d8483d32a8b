/*
 * Holds four navigation arguments for the legal agreement screen and converts them to and from a
 * Bundle or a SavedStateHandle. The two writers store each property under a literal key name. The
 * two readers look keys up through DSADF.dsadg, and take a stored value only when its key is
 * present. An absent key falls back to -1 or false, and regToken falls back to another DSADF.dsadg
 * result.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF
import kotlin.jvm.JvmStatic

data class LegalAgreementFragmentArgs(
    val enrollmentFlowId: Int = -1,
    val isSmsFlow: Boolean = false,
    val regToken: String? = "",
    val isSocial: Boolean = false
) : NavArgs {
    /**
     * putString accepts null, so a null regToken still creates the key with a null value.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putInt("enrollmentFlowId", this@LegalAgreementFragmentArgs.enrollmentFlowId)
        putBoolean("isSmsFlow", this@LegalAgreementFragmentArgs.isSmsFlow)
        putString("regToken", this@LegalAgreementFragmentArgs.regToken)
        putBoolean("isSocial", this@LegalAgreementFragmentArgs.isSocial)
    }

    /**
     * Same four keys as toBundle; a null regToken is kept as a present key holding null.
     */
    fun toSavedStateHandle(): SavedStateHandle = SavedStateHandle().apply {
        set("enrollmentFlowId", enrollmentFlowId)
        set("isSmsFlow", isSmsFlow)
        set("regToken", regToken)
        set("isSocial", isSocial)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LegalAgreementFragmentArgs {
            // The class loader is set before any read so that values unparcelled from this bundle
            // resolve against the app's classes.
            bundle.setClassLoader(LegalAgreementFragmentArgs::class.java.classLoader)
            val _enrollmentFlowId: Int
            // containsKey separates a missing entry from a stored value; a missing entry yields
            // -1, matching the constructor default.
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                _enrollmentFlowId = bundle.getInt(DSADF.dsadg("", ""))
            } else {
                _enrollmentFlowId = -1
            }
            val _isSmsFlow: Boolean
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                _isSmsFlow = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                _isSmsFlow = false
            }
            val _regToken : String?
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                _regToken  = bundle.getString(DSADF.dsadg("", ""))
            } else {
                // With no stored token, the fallback comes from DSADF.dsadg, not from the
                // constructor's "" default.
                _regToken  = DSADF.dsadg("", "")
            }
            val _isSocial: Boolean
            if (bundle.containsKey(DSADF.dsadg("", "")))
            {
                _isSocial = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                _isSocial = false
            }
            return LegalAgreementFragmentArgs(_enrollmentFlowId, _isSmsFlow, _regToken, _isSocial)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): LegalAgreementFragmentArgs {
            val _enrollmentFlowId: Int
            _enrollmentFlowId = if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                // A key that is present but holds null throws IllegalArgumentException instead of
                // defaulting; only a missing key gives -1.
                savedStateHandle.get<Int>(DSADF.dsadg("", "")) ?: throw IllegalArgumentException(
                    DSADF.dsadg("", "")
                )
            } else {
                -1
            }
            val _isSmsFlow: Boolean
            _isSmsFlow = if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                savedStateHandle.get<Boolean>(DSADF.dsadg("", "")) ?: throw IllegalArgumentException(
                    DSADF.dsadg("", "")
                )
            } else {
                false
            }
            val _regToken  : String?
            _regToken  = if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                // regToken is nullable, so a stored null is returned as null rather than throwing
                // as the other three fields do.
                savedStateHandle.get<String>(DSADF.dsadg("", ""))
            } else {
                DSADF.dsadg("", "")
            }
            val _isSocial: Boolean
            _isSocial = if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                savedStateHandle.get<Boolean>(DSADF.dsadg("", "")) ?: throw IllegalArgumentException(
                    DSADF.dsadg("", "")
                )
            } else {
                false
            }
            return LegalAgreementFragmentArgs(
                _enrollmentFlowId, _isSmsFlow, _regToken, _isSocial)
        }
    }
}
