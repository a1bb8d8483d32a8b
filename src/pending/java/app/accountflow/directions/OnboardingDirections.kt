/*
 * Provides the onboarding navigation actions for the legal agreement screen, the legal terms
 * dialog and the account-created success screen. Each companion factory wraps its parameters in a
 * private data class implementing NavDirections. The navigation component reads actionId for the
 * destination and arguments for a new Bundle built on each access, keyed by strings from
 * DSADF.dsadg. Callers see only the NavDirections type, and data-class equality makes two actions
 * with equal values compare equal.
 */
package app.accountflow.directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class OnboardingDirections private constructor() {
    /**
     * The flow id defaults to -1 and both flags to false. regToken defaults to the result of
     * DSADF.dsadg rather than null, and the factory below uses the same defaults.
     */
    private data class OpenLegalAgreementFragment(
            val enrollmentFlowId: Int = -1,
            val isSmsFlow: Boolean = false,
            val regToken: String? = DSADF.dsadg("", ""), val isSocial: Boolean = false):
            NavDirections {
        override val actionId: Int get() = R.id.openLegalAgreementFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putInt(DSADF.dsadg("", ""), this.enrollmentFlowId)
            result.putBoolean(DSADF.dsadg("", ""), this.isSmsFlow)
            result.putString(DSADF.dsadg("", ""), this.regToken)
            result.putBoolean(DSADF.dsadg("", ""), this.isSocial)
            return result
        }
    }

    /**
     * Both texts are required parameters but may be null, and a null is put into the Bundle as a
     * null string.
     */
    private data class OpenDialogLegalTerms(val contentText: String?, val title: String?) :
            NavDirections {
        override val actionId: Int get() = R.id.openDialogLegalTerms

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString(DSADF.dsadg("", ""), this.contentText)
            result.putString(DSADF.dsadg("", ""), this.title)
            return result
        }
    }

    private data class OpenAccountCreatedSuccessfullyFragment(
            val isConnectedExistingUserFlow: Boolean = false):
            NavDirections {
        override val actionId: Int get() = R.id.openAccountCreatedSuccessfullyFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putBoolean(DSADF.dsadg("", ""), this.isConnectedExistingUserFlow)
            return result
        }
    }

    companion object {
        fun actionToLegalAgreementFragment(enrollmentFlowId: Int = -1,
                isSmsFlow: Boolean = false, regToken: String? = DSADF.dsadg("", ""), isSocial: Boolean =
                false): NavDirections =
                OpenLegalAgreementFragment(enrollmentFlowId, isSmsFlow, regToken, isSocial)

        fun actionToDialogLegalTerms(contentText: String?, title: String?): NavDirections =
                OpenDialogLegalTerms(contentText, title)

        fun actionToAccountCreatedSuccessfullyFragment(isConnectedExistingUserFlow: Boolean =
                false): NavDirections =
                OpenAccountCreatedSuccessfullyFragment(isConnectedExistingUserFlow)
    }
}
