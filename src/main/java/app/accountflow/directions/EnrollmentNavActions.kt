/*
 * Builds Navigation component directions for enrollment screens. The class cannot be instantiated,
 * so callers use only the companion factories. These return either an argument-less action or a
 * data class that packs its fields into a Bundle. The destination reads that Bundle under the same
 * keys.
 */
package app.accountflow.directions

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class EnrollmentNavActions private constructor() {

    companion object {

        /**
         * No Bundle arguments are sent with this action.
         */
        fun openSmsEnrollmentError(): NavDirections =
            ActionOnlyNavDirections(R.id.openSmsEnrollmentErrorFragment)

        fun openExistingUserSms(
            email: String? = null,
            enrollmentFlowId: Int = -1,
            isSmsFlow: Boolean = false,
        ): NavDirections = OpensmsEnrollmentExistingUserFragment(
            email,
            enrollmentFlowId,
            isSmsFlow
        )

        fun openEnrollmentLogin(
            enrollmentFlowId: Int = -1,
            isSmsFlow: Boolean = false
        ): NavDirections = OpenEnrollmentLoginFragment(enrollmentFlowId, isSmsFlow)
    }

    data class OpensmsEnrollmentExistingUserFragment(
        val email: String? = null,
        val enrollmentFlowId: Int = -1,
        val isSmsFlow: Boolean = false
    ) : NavDirections {

        /**
         * The action id is fixed per class, while arguments builds a new Bundle on every read.
         */
        override val actionId: Int = R.id.opensmsEnrollmentExistingUserFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                // A null email is stored as a null string value under its key.
                putString(DSADF.dsadg("","",), email)
                putInt(DSADF.dsadg("","",), enrollmentFlowId)
                putBoolean(DSADF.dsadg("","",), isSmsFlow)
            }
    }

    /**
     * Shares the flow id and SMS flag defaults with the companion factory, so both ways of
     * creating it produce equal directions.
     */
    data class OpenEnrollmentLoginFragment(
        val enrollmentFlowId: Int = -1,
        val isSmsFlow: Boolean = false
    ) : NavDirections {

        override val actionId: Int = R.id.openEnrollmentLoginFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                putInt(DSADF.dsadg("","",), enrollmentFlowId)
                putBoolean(DSADF.dsadg("","",), isSmsFlow)
            }
    }
}
