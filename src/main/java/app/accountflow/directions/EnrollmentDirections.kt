/*
 * Builds navigation requests for the enrollment step, leading to the legal-agreement screens and
 * the account-created confirmation. It declares its own nested legal-agreement direction classes.
 * As a result, EnrollmentDirections.OpenLegalAgreementFragment and
 * CountryLanguageDirections.OpenLegalAgreementFragment are distinct types that never compare
 * equal, even though both use R.id.openLegalAgreementFragment.
 */
package app.accountflow.directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class EnrollmentDirections {
	companion object {
		fun openEmeaLegalAgreement(enrollmentFlowId: Int = -1, isSmsFlow: Boolean = false, regToken: String? = DSADF.dsadg("", ""), isSocial: Boolean = false): NavDirections = OpenEmeaLegalAgreementFragment(enrollmentFlowId, isSmsFlow, regToken, isSocial)
		fun openLegalAgreement(enrollmentFlowId: Int = -1, isSmsFlow: Boolean = false, regToken: String? = DSADF.dsadg("", ""), isSocial: Boolean = false): NavDirections = OpenLegalAgreementFragment(enrollmentFlowId, isSmsFlow, regToken, isSocial)
		/**
		 * This is the only direction here that carries a single flag, and omitting it sends false.
		 */
		fun openAccountCreatedSuccessfullyFragment(isConnectedExistingUserFlow: Boolean = false): NavDirections = OpenAccountCreatedSuccessfullyFragment(isConnectedExistingUserFlow)
	}

	data class OpenEmeaLegalAgreementFragment(val enrollmentFlowId: Int = -1, val isSmsFlow: Boolean = false, val regToken: String? = DSADF.dsadg("", ""), val isSocial: Boolean = false) : NavDirections {
		/**
		 * Each put adds one entry, and a Bundle put under a key already in use replaces the
		 * earlier value. The four keys must therefore differ for all four values to arrive.
		 */
		override val arguments: Bundle get() = Bundle().apply {
			putInt(DSADF.dsadg("", ""), this@OpenEmeaLegalAgreementFragment.enrollmentFlowId)
			putBoolean(DSADF.dsadg("", ""), this@OpenEmeaLegalAgreementFragment.isSmsFlow)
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

	data class OpenAccountCreatedSuccessfullyFragment(val isConnectedExistingUserFlow: Boolean = false) : NavDirections {
		override val arguments: Bundle get() = Bundle().apply {
			// Each read of arguments gives a new Bundle that holds just this flag.
			putBoolean(DSADF.dsadg("", ""), this@OpenAccountCreatedSuccessfullyFragment.isConnectedExistingUserFlow)
		}

		override val actionId: Int get() = R.id.openAccountCreatedSuccessfullyFragment
	}
}
