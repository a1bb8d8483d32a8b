/*
 * Builds navigation requests for the country-and-language step of the account flow. Companion
 * factory functions wrap their parameters in small data classes that implement NavDirections, each
 * pairing a fixed action id from R.id with an argument Bundle assembled on demand.
 * openCountryLanguage carries no arguments, so it uses ActionOnlyNavDirections. A caller passes
 * the returned object to a NavController, which looks up the action id and hands the Bundle to the
 * destination as its arguments.
 */
package app.accountflow.directions

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class CountryLanguageDirections {
	companion object {
		/**
		 * The defaults match the data class, so openEmeaLegalAgreement() and
		 * OpenEmeaLegalAgreementFragment() give objects that are equal under data-class equality.
		 */
		fun openEmeaLegalAgreement(enrollmentFlowId: Int = -1, isSmsFlow: Boolean = false, regToken: String? = DSADF.dsadg("", ""), isSocial: Boolean = false): NavDirections = OpenEmeaLegalAgreementFragment(enrollmentFlowId, isSmsFlow, regToken, isSocial)
		fun openLegalAgreement(enrollmentFlowId: Int = -1, isSmsFlow: Boolean = false, regToken: String? = DSADF.dsadg("", ""), isSocial: Boolean = false): NavDirections = OpenLegalAgreementFragment(enrollmentFlowId, isSmsFlow, regToken, isSocial)
		fun openPasswordEnrollment(isTheRegistrationFlow: Boolean = false, enrollmentFlowId: Int = -1, isSmsFlow: Boolean = false): NavDirections = OpenPasswordEnrollmentFragment(isTheRegistrationFlow, enrollmentFlowId, isSmsFlow)
		fun openCountryLanguage(): NavDirections = ActionOnlyNavDirections(R.id.openCountryLanguageFragment)
	}

	data class OpenEmeaLegalAgreementFragment(val enrollmentFlowId: Int = -1, val isSmsFlow: Boolean = false, val regToken: String? = DSADF.dsadg("", ""), val isSocial: Boolean = false) : NavDirections {
		/**
		 * This is a getter, not a stored value: each read builds a fresh Bundle from the current
		 * properties, so callers never share one instance.
		 */
		override val arguments: Bundle get() = Bundle().apply {
			putInt(DSADF.dsadg("", ""), this@OpenEmeaLegalAgreementFragment.enrollmentFlowId)
			putBoolean(DSADF.dsadg("", ""), this@OpenEmeaLegalAgreementFragment.isSmsFlow)
			// regToken is nullable and putString stores null as given, so whatever reads this
			// entry may get null.
			putString(DSADF.dsadg("", ""), this@OpenEmeaLegalAgreementFragment.regToken)
			putBoolean(DSADF.dsadg("", ""), this@OpenEmeaLegalAgreementFragment.isSocial)
		}

		override val actionId: Int get() = R.id.openEmeaLegalAgreementFragment
	}

	data class OpenLegalAgreementFragment(val enrollmentFlowId: Int = -1, val isSmsFlow: Boolean = false, val regToken: String? = DSADF.dsadg("", ""), val isSocial: Boolean = false) : NavDirections {
		override val arguments: Bundle get() = Bundle().apply {
			putInt(DSADF.dsadg("", ""), this@OpenLegalAgreementFragment.enrollmentFlowId)
			putBoolean(DSADF.dsadg("", ""), this@OpenLegalAgreementFragment.isSmsFlow)
			putString(DSADF.dsadg("", ""), this@OpenLegalAgreementFragment.regToken)
			putBoolean(DSADF.dsadg("", ""), this@OpenLegalAgreementFragment.isSocial)
		}

		override val actionId: Int get() = R.id.openLegalAgreementFragment
	}

	/**
	 * Unlike the legal-agreement directions, this one has no regToken or isSocial and takes
	 * isTheRegistrationFlow first, so positional calls must follow this order.
	 */
	data class OpenPasswordEnrollmentFragment(val isTheRegistrationFlow: Boolean = false, val enrollmentFlowId: Int = -1, val isSmsFlow: Boolean = false) : NavDirections {
		override val arguments: Bundle get() = Bundle().apply {
			putBoolean(DSADF.dsadg("", ""), this@OpenPasswordEnrollmentFragment.isTheRegistrationFlow)
			putInt(DSADF.dsadg("", ""), this@OpenPasswordEnrollmentFragment.enrollmentFlowId)
			putBoolean(DSADF.dsadg("", ""), this@OpenPasswordEnrollmentFragment.isSmsFlow)
		}

		override val actionId: Int get() = R.id.openPasswordEnrollmentFragment
	}
}
