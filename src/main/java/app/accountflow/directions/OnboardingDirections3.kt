/*
 * Builds navigation actions for the onboarding flow. Callers take the shared factory from the
 * companion, call one of its methods, and get a NavDirections value that pairs a destination
 * action id with an argument Bundle.
 */
package app.accountflow.directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class OnboardingDirections3 {
    companion object {
        val actions = OnboardingDirectionsFactory()
    }

    class OnboardingDirectionsFactory() {

        fun openDialogLegalTerms(contentText: String?, title: String?): NavDirections =
            OpenDialogLegalTermsDirections(contentText, title)

        /**
         * Defaults to false, so callers outside the connected existing-user flow can omit the
         * argument.
         */
        fun openAccountCreatedSuccessfullyFragment(isConnectedExistingUserFlow: Boolean = false): NavDirections =
            OpenAccountCreatedSuccessfullyFragmentDirections(
                isConnectedExistingUserFlow
            )
    }

    data class OpenDialogLegalTermsDirections(val contentText: String?, val title: String?) :
        NavDirections {
        override val actionId = R.id.openDialogLegalTerms

        /**
         * A new Bundle is built on every read, and both values, which may be null, are stored as
         * given under keys returned by DSADF.dsadg.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString(DSADF.dsadg("", ""), this.contentText)
                result.putString(DSADF.dsadg("", ""), this.title)
                return result
            }
    }

    data class OpenAccountCreatedSuccessfullyFragmentDirections(val isConnectedExistingUserFlow: Boolean = false) :
        NavDirections {
        override val actionId = R.id.openAccountCreatedSuccessfullyFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The flag is always written, so the receiving screen gets false rather than a
                // missing key when the default is used.
                result.putBoolean(DSADF.dsadg("", ""), this.isConnectedExistingUserFlow)
                return result
            }
    }
}
