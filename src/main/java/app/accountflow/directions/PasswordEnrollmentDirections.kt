/*
 * Supplies the navigation action that opens password enrollment from the country and language
 * step, carrying the registration, flow id and SMS choices as Bundle arguments.
 */
package app.accountflow.directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class PasswordEnrollmentDirections {

    companion object {
        val actions = PasswordEnrollmentDirectionsFactory()
    }

    class PasswordEnrollmentDirectionsFactory() {

        /**
         * Omitted arguments fall back to false, -1 and false; for example, calling this with only
         * true gives registration true, id -1 and SMS false.
         */
        fun openPasswordEnrollmentFragmentFromCountryLanguage(
            isTheRegistrationFlow: Boolean = false, enrollmentFlowId: Int = -1, isSmsFlow: Boolean = false
        ): NavDirections = OpenPasswordEnrollmentFragmentFromCountryLanguageDirections(
            isTheRegistrationFlow, enrollmentFlowId, isSmsFlow
        )
    }

    data class OpenPasswordEnrollmentFragmentFromCountryLanguageDirections(
        val isTheRegistrationFlow: Boolean = false, val enrollmentFlowId: Int = -1, val isSmsFlow: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.openPasswordEnrollmentFragmentFromCountryLanguage

        /**
         * Builds a fresh Bundle on each read and writes all three fields, defaults included, under
         * keys from DSADF.dsadg.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean(DSADF.dsadg("", ""), this.isTheRegistrationFlow)
                result.putInt(DSADF.dsadg("", ""), this.enrollmentFlowId)
                result.putBoolean(DSADF.dsadg("", ""), this.isSmsFlow)
                return result
            }
    }
}
