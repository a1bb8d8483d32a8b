/*
 * Holds the four arguments of an enrollment destination, each with a default, and converts them to
 * and from a Bundle or SavedStateHandle. The writers store every field under a literal name, and
 * the companion readers look each key up through DSADF.dsadg. When a key is absent, the readers
 * substitute a default, so callers can pass an empty container. Unlike the dialog arguments, a
 * missing key is never an error here. Only fromSavedStateHandle rejects anything: a stored null
 * for a non-nullable field.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF
import kotlin.jvm.JvmStatic

/**
 * Defaults are enrollmentFlowId -1, both flags false and regToken an empty string. fromBundle and
 * fromSavedStateHandle reuse -1 and false when a key is missing.
 */
data class EmeaLegalAgreementFragmentArgs(
    val enrollmentFlowId: Int = -1,
    val isSmsFlow: Boolean = false,
    val regToken: String? = "",
    val isSocial: Boolean = false
) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("enrollmentFlowId", this.enrollmentFlowId)
        result.putBoolean("isSmsFlow", this.isSmsFlow)
        result.putString("regToken", this.regToken)
        result.putBoolean("isSocial", this.isSocial)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("enrollmentFlowId", this.enrollmentFlowId)
        result.set("isSmsFlow", this.isSmsFlow)
        result.set("regToken", this.regToken)
        result.set("isSocial", this.isSocial)
        return result
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): EmeaLegalAgreementFragmentArgs {
            bundle.classLoader = EmeaLegalAgreementFragmentArgs::class.java.classLoader
            // The key is checked before reading because getInt returns 0 for a missing key. For
            // example, an empty bundle yields enrollmentFlowId -1, not 0.
            val enrollmentFlowId: Int = if (bundle.containsKey(DSADF.dsadg("",""))) {
                bundle.getInt(DSADF.dsadg("",""))
            } else {
                -1
            }
            val isSmsFlow: Boolean = if (bundle.containsKey(DSADF.dsadg("",""))) {
                bundle.getBoolean(DSADF.dsadg("",""))
            } else {
                false
            }
            // A missing regToken falls back to the value of DSADF.dsadg, not to the constructor
            // default. A present key holding null gives a null token.
            val regToken: String? = if (bundle.containsKey(DSADF.dsadg("",""))) {
                bundle.getString(DSADF.dsadg("",""))
            } else {
                DSADF.dsadg("","")
            }
            val isSocial: Boolean = if (bundle.containsKey(DSADF.dsadg("",""))) {
                bundle.getBoolean(DSADF.dsadg("",""))
            } else {
                false
            }
            return EmeaLegalAgreementFragmentArgs(enrollmentFlowId, isSmsFlow, regToken, isSocial)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): EmeaLegalAgreementFragmentArgs {
            val enrollmentFlowId: Int
            if (savedStateHandle.contains(DSADF.dsadg("",""))) {
                // Int is non-nullable, so a key present with a null value throws, while a missing
                // key falls back to -1.
                enrollmentFlowId = savedStateHandle.get<Int>(DSADF.dsadg("","")) ?: throw IllegalArgumentException(
                    DSADF.dsadg("",""))
            } else {
                enrollmentFlowId = -1
            }
            val isSmsFlow: Boolean
            if (savedStateHandle.contains(DSADF.dsadg("",""))) {
                // A stored null is rejected in the same way as for enrollmentFlowId, and a missing
                // key gives false.
                isSmsFlow = savedStateHandle.get<Boolean>(DSADF.dsadg("",""))
                    ?: throw IllegalArgumentException(DSADF.dsadg("",""))
            } else {
                isSmsFlow = false
            }
            val regToken: String?
            if (savedStateHandle.contains(DSADF.dsadg("",""))) {
                // regToken is nullable, so a stored null passes through unchanged instead of
                // throwing.
                regToken = savedStateHandle.get<String>(DSADF.dsadg("",""))
            } else {
                regToken = DSADF.dsadg("","")
            }
            val isSocial: Boolean
            if (savedStateHandle.contains(DSADF.dsadg("",""))) {
                isSocial = savedStateHandle.get<Boolean>(DSADF.dsadg("",""))
                    ?: throw IllegalArgumentException(DSADF.dsadg("",""))
            } else {
                isSocial = false
            }
            return EmeaLegalAgreementFragmentArgs(enrollmentFlowId, isSmsFlow, regToken, isSocial)
        }
    }
}
