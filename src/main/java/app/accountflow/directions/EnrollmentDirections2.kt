/*
 * Builds Navigation Component NavDirections for the enrollment screens. Each factory method wraps
 * its arguments in a data class whose actionId names a navigation action resource and whose
 * arguments getter copies the fields into a Bundle. Callers reach the factory through the
 * companion's shared instance. Every Bundle key and the default regToken come from DSADF.dsadg
 * calls, so the receiving screen has to read each value under the same key.
 */
package app.accountflow.directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class EnrollmentDirections2 {

    companion object {
        /**
         * Created once with the companion, so all callers share this one stateless factory.
         */
        val factory: EnrollmentDirectionsFactory = EnrollmentDirectionsFactory()
    }

    class EnrollmentDirectionsFactory {

        /**
         * A flow id of -1 and false flags are the defaults when a caller passes nothing.
         */
        fun openLegalAgreement(
            enrollmentFlowId: Int = -1,
            isSmsFlow: Boolean = false,
            regToken: String? = DSADF.dsadg("", ""),
            isSocial: Boolean = false
        ): NavDirections = OpenLegalAgreementFragment(enrollmentFlowId, isSmsFlow, regToken, isSocial)

        /**
         * Takes the same parameters in the same order as openLegalAgreement and differs only in
         * the action it returns.
         */
        fun openEmeaLegalAgreement(
            enrollmentFlowId: Int = -1,
            isSmsFlow: Boolean = false,
            regToken: String? = DSADF.dsadg("", ""),
            isSocial: Boolean = false
        ): NavDirections = OpenEmeaLegalAgreementFragment(enrollmentFlowId, isSmsFlow, regToken, isSocial)

        /**
         * The parameter order differs from the legal agreement builders: isTheRegistrationFlow
         * comes first and regToken comes last, so positional calls cannot be copied between them.
         */
        fun openCreateProfile(
            isTheRegistrationFlow: Boolean = false,
            enrollmentFlowId: Int = -1,
            isSmsFlow: Boolean = false,
            isSocial: Boolean = false,
            regToken: String? = DSADF.dsadg("", "")
        ): NavDirections = OpenCreateProfileFragment(isTheRegistrationFlow, enrollmentFlowId, isSmsFlow, isSocial, regToken)

        /**
         * flowId has no default, so every caller must supply it, while email may be left null.
         */
        fun openGetStarted(flowId: Int, email: String? = null): NavDirections = OpenGetStartedFragment(flowId, email)

        fun openEnrollmentLoginSelf(
            enrollmentFlowId: Int = -1,
            isSmsFlow: Boolean = false
        ): NavDirections = ActionEnrollmentLoginFragmentSelf(enrollmentFlowId, isSmsFlow)
    }

    /**
     * Being a data class, two instances with equal fields compare equal.
     */
    data class ActionEnrollmentLoginFragmentSelf(
        val enrollmentFlowId: Int = -1,
        val isSmsFlow: Boolean = false
    ) : NavDirections {
        /**
         * The getter builds a new Bundle on each read, so changing a returned Bundle never changes
         * this object.
         */
        override val arguments: Bundle
            get() {
                val bundle = Bundle()
                bundle.putInt(DSADF.dsadg("", ""), this.enrollmentFlowId)
                bundle.putBoolean(DSADF.dsadg("", ""), this.isSmsFlow)
                return bundle
            }

        /**
         * This action leads back to the login destination itself, with fresh arguments.
         */
        override val actionId: Int
            get() = R.id.action_enrollmentLoginFragment_self
    }

    data class OpenCreateProfileFragment(
        val isTheRegistrationFlow: Boolean = false,
        val enrollmentFlowId: Int = -1,
        val isSmsFlow: Boolean = false,
        val isSocial: Boolean = false,
        val regToken: String? = DSADF.dsadg("", "")
    ) : NavDirections {
        override val arguments: Bundle
            get() {
                val bundle = Bundle()
                bundle.putBoolean(DSADF.dsadg("", ""), this.isTheRegistrationFlow)
                bundle.putInt(DSADF.dsadg("", ""), this.enrollmentFlowId)
                bundle.putBoolean(DSADF.dsadg("", ""), this.isSmsFlow)
                bundle.putBoolean(DSADF.dsadg("", ""), this.isSocial)
                // putString accepts null, so a null regToken is stored as a key with a null value.
                bundle.putString(DSADF.dsadg("", ""), this.regToken)
                return bundle
            }

        override val actionId: Int
            get() = R.id.openCreateProfileFragment
    }

    data class OpenEmeaLegalAgreementFragment(
        val enrollmentFlowId: Int = -1,
        val isSmsFlow: Boolean = false,
        val regToken: String? = DSADF.dsadg("", ""),
        val isSocial: Boolean = false
    ) : NavDirections {
        override val arguments: Bundle
            get() {
                val bundle = Bundle()
                bundle.putInt(DSADF.dsadg("", ""), this.enrollmentFlowId)
                bundle.putBoolean(DSADF.dsadg("", ""), this.isSmsFlow)
                bundle.putString(DSADF.dsadg("", ""), this.regToken)
                bundle.putBoolean(DSADF.dsadg("", ""), this.isSocial)
                return bundle
            }

        /**
         * The arguments are the same as in OpenLegalAgreementFragment, and only this action id
         * differs.
         */
        override val actionId: Int
            get() = R.id.openEmeaLegalAgreementFragment
    }

    data class OpenGetStartedFragment(
        val flowId: Int,
        val email: String? = null
    ) : NavDirections {
        override val arguments: Bundle
            get() {
                val bundle = Bundle()
                // A null email is still written, so the key is present with a null value.
                bundle.putString(DSADF.dsadg("", ""), this.email)
                bundle.putInt(DSADF.dsadg("", ""), this.flowId)
                return bundle
            }

        override val actionId: Int
            get() = R.id.openGetStartedFragment
    }

    data class OpenLegalAgreementFragment(
        val enrollmentFlowId: Int = -1,
        val isSmsFlow: Boolean = false,
        val regToken: String? = DSADF.dsadg("", ""),
        val isSocial: Boolean = false
    ) : NavDirections {
        override val arguments: Bundle
            get() {
                val bundle = Bundle()
                bundle.putInt(DSADF.dsadg("", ""), this.enrollmentFlowId)
                bundle.putBoolean(DSADF.dsadg("", ""), this.isSmsFlow)
                bundle.putString(DSADF.dsadg("", ""), this.regToken)
                bundle.putBoolean(DSADF.dsadg("", ""), this.isSocial)
                return bundle
            }

        override val actionId: Int
            get() = R.id.openLegalAgreementFragment
    }
}
