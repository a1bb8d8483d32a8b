/*
 * Builds the navigation action that opens the enrollment legal agreement destination.
 * Factory.create passes its four values into a data class implementing NavDirections. The
 * navigation controller reads actionId and arguments from that object, and arguments packs the
 * four values into a new Bundle each time it is read.
 */
package app.accountflow.directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class EnrollmentDirections3 {

    companion object Factory {

        /**
         * The defaults match the data class defaults, so create() with no arguments gives an
         * object equal to OpenEnrollmentLegalAgreementFragment().
         */
        fun create(enrollmentFlowId: Int = -1, isSmsFlow: Boolean = false, regToken: String? = DSADF.dsadg("", ""), isSocial: Boolean = false): NavDirections {
            return OpenEnrollmentLegalAgreementFragment(
                enrollmentFlowId,
                isSmsFlow,
                regToken,
                isSocial
            )
        }
    }

    data class OpenEnrollmentLegalAgreementFragment(
        val enrollmentFlowId: Int = -1,
        val isSmsFlow: Boolean = false,
        val regToken: String? = DSADF.dsadg("", ""),
        val isSocial: Boolean = false
    ) : NavDirections {
        override val actionId: Int get() = R.id.openEnrollmentLegalAgreementFragment

        /**
         * Each key comes from a DSADF.dsadg call and must match the key the destination reads its
         * argument from.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putInt(DSADF.dsadg("", ""), this.enrollmentFlowId)
            result.putBoolean(DSADF.dsadg("", ""), this.isSmsFlow)
            // regToken may be null, and putString stores the null as given.
            result.putString(DSADF.dsadg("", ""), this.regToken)
            result.putBoolean(DSADF.dsadg("", ""), this.isSocial)
            return result
        }
    }
}
