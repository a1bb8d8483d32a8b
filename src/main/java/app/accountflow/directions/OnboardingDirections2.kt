/*
 * Builds the navigation requests for the account onboarding screens. Each factory function in the
 * companion object wraps its arguments in an immutable data class that implements NavDirections. A
 * NavController that navigates with one of these objects reads actionId to pick the destination
 * and reads arguments to get a newly built Bundle whose keys come from DSADF.dsadg. The
 * constructors are internal, so code outside this module gets instances only through the factory
 * functions, whose default values match the constructors' defaults.
 */
package app.accountflow.directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class OnboardingDirections {

    /**
     * The companion is named DirectionsFactory, so Kotlin callers write
     * OnboardingDirections.openCreatePassword(...) with no instance, while Java callers go through
     * OnboardingDirections.DirectionsFactory.
     */
    companion object DirectionsFactory {

        fun openCreatePassword(isTheRegistrationFlow: Boolean = true, enrollmentFlowId: Int = -1, isSmsFlow: Boolean = false): NavDirections =
                OpenCreatePasswordDirections(isTheRegistrationFlow, enrollmentFlowId, isSmsFlow)


        fun openEnableBiometricLogin(isFaceIdEnabled: Boolean = false, isBiometricEnabled: Boolean = false, enrollmentFlowId: Int = -1, isSmsFlow: Boolean = false): NavDirections =
                OpenEnableBiometricLoginDirections(isFaceIdEnabled, isBiometricEnabled, enrollmentFlowId, isSmsFlow)

        /**
         * A default argument expression runs on every call that leaves it out, so DSADF.dsadg runs
         * again each time regToken is omitted. An explicit null is also accepted and reaches the
         * Bundle as a null string.
         */
        fun openLegalAgreement (enrollmentFlowId: Int = -1,  isSmsFlow: Boolean = false, regToken: String? = DSADF.dsadg("", ""), isSocial : Boolean= false): NavDirections =
                OpenLegalAgreementDirections(enrollmentFlowId, isSmsFlow, regToken, isSocial)

        /**
         * The parameters match openLegalAgreement exactly; only the returned class, and so the
         * action id, is different.
         */
        fun openEmeaLegalAgreement (enrollmentFlowId: Int = -1, isSmsFlow: Boolean = false, regToken: String? = DSADF.dsadg("", ""), isSocial : Boolean= false): NavDirections =
                OpenEmeaLegalAgreementDirections(enrollmentFlowId, isSmsFlow, regToken, isSocial)



        fun openAccountCreatedSuccessfully(isConnectedExistingUserFlow: Boolean = false): NavDirections =

                OpenAccountCreatedSuccessfullyDirections(isConnectedExistingUserFlow)
    }

    /**
     * Holds the three values handed to the create-password destination; its equals and hashCode
     * below replace the ones the data class would generate.
     */
    data class OpenCreatePasswordDirections internal constructor(
            val isTheRegistrationFlow: Boolean = true,
            val enrollmentFlowId: Int = -1,
            val isSmsFlow: Boolean = false
    ) : NavDirections {

        override val actionId: Int get() =
                R.id.openCreatePasswordFragment

        /**
         * A custom getter builds a fresh Bundle on every read, so changing a returned Bundle never
         * alters this object. Each key must be the same one the destination uses to read its
         * argument.
         */
        override val arguments: Bundle get() =
                Bundle().apply {
                    putBoolean(DSADF.dsadg("", ""), isTheRegistrationFlow)
                    putInt(DSADF.dsadg("", ""), enrollmentFlowId)
                    putBoolean(DSADF.dsadg("", ""), isSmsFlow)
                }

        /**
         * Two instances are equal only when all three fields match, checked in declaration order;
         * the is check also smart-casts other so its fields can be read.
         */
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is OpenCreatePasswordDirections) return false
            if (isTheRegistrationFlow != other.isTheRegistrationFlow) return false
            if (enrollmentFlowId != other.enrollmentFlowId) return false
            if (isSmsFlow != other.isSmsFlow) return false

            return true
        }

        /**
         * Folds the fields as (a*31+b)*31+c. With the defaults on the JVM that is (1231*31 +
         * (-1))*31 + 1237 = 1184197, because true hashes to 1231 and false to 1237; larger values
         * wrap silently in Int arithmetic.
         */
        override fun hashCode(): Int =
                isTheRegistrationFlow
                        .hashCode()
                        .times(31)
                        .plus(enrollmentFlowId
                                .hashCode())
                        .times(31)
                        .plus(isSmsFlow
                                .hashCode())

        /**
         * The text names the target fragment, not this class, and is meant only for logs and
         * debugging.
         */
        override fun toString(): String =
                "OpenCreatePasswordFragment(isTheRegistrationFlow=$isTheRegistrationFlow, enrollmentFlowId=$enrollmentFlowId, isSmsFlow=$isSmsFlow)"
    }


    /**
     * Carries the two biometric flags together with the same flow id and SMS flag that the
     * password step receives.
     */
    data class OpenEnableBiometricLoginDirections internal constructor(
            val isFaceIdEnabled: Boolean = false,
            val isBiometricEnabled: Boolean = false,
            val enrollmentFlowId: Int = -1,
            val isSmsFlow: Boolean = false
    ) : NavDirections {

        override val actionId: Int get() =
                R.id.openEnableBiometricLoginFragment

        /**
         * Bundle lookups go by key, so the order of the puts does not matter, but each of the four
         * keys must differ from the others or a later put overwrites an earlier one.
         */
        override val arguments: Bundle get() =
                Bundle().apply {
                    putBoolean(DSADF.dsadg("", ""), isFaceIdEnabled)
                    putBoolean(DSADF.dsadg("", ""), isBiometricEnabled)
                    putInt(DSADF.dsadg("", ""), enrollmentFlowId)
                    putBoolean(DSADF.dsadg("", ""), isSmsFlow)
                }

        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is OpenEnableBiometricLoginDirections) return false
            if (isFaceIdEnabled != other.isFaceIdEnabled) return false
            if (isBiometricEnabled != other.isBiometricEnabled) return false
            if (enrollmentFlowId != other.enrollmentFlowId) return false
            if (isSmsFlow != other.isSmsFlow) return false

            return true
        }

        /**
         * Uses the same 31-multiplier fold, now over four fields, so the field order changes the
         * result even when the values are the same.
         */
        override fun hashCode(): Int =
                isFaceIdEnabled
                        .hashCode()
                        .times(31)
                        .plus(isBiometricEnabled
                                .hashCode())
                        .times(31)
                        .plus(enrollmentFlowId
                                .hashCode())
                        .times(31)
                        .plus(isSmsFlow
                                .hashCode())

        override fun toString(): String =
                "OpenEnableBiometricLoginFragment(isFaceIdEnabled=$isFaceIdEnabled, isBiometricEnabled=$isBiometricEnabled, enrollmentFlowId=$enrollmentFlowId, isSmsFlow=$isSmsFlow)"
    }

    /**
     * Adds a nullable registration token and a social flag to the flow id and SMS flag.
     */
    data class OpenLegalAgreementDirections internal constructor(
            val enrollmentFlowId: Int = -1,
            val isSmsFlow: Boolean = false,
            val regToken: String? = DSADF.dsadg("", ""),
            val isSocial : Boolean = false
    ) : NavDirections {

        override val actionId: Int get() =
                R.id.openLegalAgreementFragment

        override val arguments: Bundle get() =
                Bundle().apply {
                    putInt(DSADF.dsadg("", ""), enrollmentFlowId)
                    putBoolean(DSADF.dsadg("", ""), isSmsFlow)
                    // putString stores null as well, so the destination can get a null token back
                    // from this key.
                    putString(DSADF.dsadg("", ""), regToken)
                    putBoolean(DSADF.dsadg("", ""), isSocial)
                }

        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is OpenLegalAgreementDirections) return false
            if (enrollmentFlowId != other.enrollmentFlowId) return false
            if (isSmsFlow != other.isSmsFlow) return false
            // Kotlin's != on String? compares content and handles null on both sides, so two null
            // tokens count as equal.
            if (regToken != other.regToken) return false
            if (isSocial != other.isSocial) return false

            return true
        }

        /**
         * For the nullable regToken, hashCode resolves to the Any? extension, which returns 0 for
         * null, so this chain never throws.
         */
        override fun hashCode(): Int =
                enrollmentFlowId
                        .hashCode()
                        .times(31)
                        .plus(isSmsFlow
                                .hashCode())
                        .times(31)
                        .plus(regToken.hashCode())
                        .times(31)
                        .plus(isSocial
                                .hashCode())

        override fun toString(): String =
                "OpenLegalAgreementFragment(enrollmentFlowId=$enrollmentFlowId, isSmsFlow=$isSmsFlow, regToken=$regToken, isSocial=$isSocial)"
    }

    /**
     * Has the same fields and the same Bundle layout as OpenLegalAgreementDirections but targets a
     * different action id.
     */
    data class OpenEmeaLegalAgreementDirections internal constructor(
            val enrollmentFlowId: Int = -1,
            val isSmsFlow: Boolean = false,
            val regToken: String? = DSADF.dsadg("", ""),
            val isSocial : Boolean = false
    ) : NavDirections {

        override val actionId: Int get() =
                R.id.openEmeaLegalAgreementFragment

        override val arguments: Bundle get() =
                Bundle().apply {
                    putInt(DSADF.dsadg("", ""), enrollmentFlowId)
                    putBoolean(DSADF.dsadg("", ""), isSmsFlow)
                    putString(DSADF.dsadg("", ""), regToken)
                    putBoolean(DSADF.dsadg("", ""), isSocial)
                }

        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            // The is check rejects an OpenLegalAgreementDirections even when every field matches,
            // so the two legal-agreement types are never equal to each other.
            if (other !is OpenEmeaLegalAgreementDirections) return false
            if (enrollmentFlowId != other.enrollmentFlowId) return false
            if (isSmsFlow != other.isSmsFlow) return false
            if (regToken != other.regToken) return false
            if (isSocial != other.isSocial) return false

            return true
        }

        override fun hashCode(): Int =
                enrollmentFlowId
                        .hashCode()
                        .times(31)
                        .plus(isSmsFlow
                                .hashCode())
                        .times(31)
                        .plus(regToken.hashCode())
                        .times(31)
                        .plus(isSocial
                                .hashCode())

        override fun toString(): String =
                "OpenEmeaLegalAgreementFragment(enrollmentFlowId=$enrollmentFlowId, isSmsFlow=$isSmsFlow, regToken=$regToken, isSocial=$isSocial)"
    }

    /**
     * With no explicit equals or hashCode, the data class generates both from its single property.
     */
    data class OpenAccountCreatedSuccessfullyDirections internal constructor(
            val isConnectedExistingUserFlow: Boolean = false
    ) : NavDirections {

        override val actionId: Int get() =
                R.id.openAccountCreatedSuccessfullyFragment

        override val arguments: Bundle get() =
                Bundle().apply {
                    // This one Boolean is the only argument the success screen receives through
                    // the Bundle.
                    putBoolean(DSADF.dsadg("", ""), isConnectedExistingUserFlow)
                }

        override fun toString(): String =
                "OpenAccountCreatedSuccessfullyFragment(isConnectedExistingUserFlow=$isConnectedExistingUserFlow)"
    }
}
