/*
 * Describes three navigation actions of the enrollment flow as NavDirections objects, each pairing
 * a fixed action id with a Bundle of its typed arguments. The companion functions build the
 * matching data class and return it as NavDirections for a NavController to navigate with. The two
 * legal-agreement actions carry the same four arguments and differ only in action id.
 */
package app.accountflow.directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

/**
 * The private constructor keeps the outer class from being instantiated, so it only groups the
 * nested types and the companion.
 */
class EnrollmentNavDirections private constructor() {
  data class OpenEnrollmentLoginFragment(
    val enrollmentFlowId: Int = -1,
    val isSmsFlow: Boolean = false,
  ) : NavDirections {
    override val actionId: Int = R.id.openEnrollmentLoginFragment

    /**
     * Builds a new Bundle on each read. The keys come from DSADF.dsadg and must match the keys the
     * destination reads its arguments with.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt(DSADF.dsadg("", ""), this.enrollmentFlowId)
        result.putBoolean(DSADF.dsadg("", ""), this.isSmsFlow)
        return result
      }
  }

  data class OpenLegalAgreementFragment(
    val enrollmentFlowId: Int = -1,
    val isSmsFlow: Boolean = false,
    val regToken: String? = DSADF.dsadg("", ""),
    val isSocial: Boolean = false,
  ) : NavDirections {
    override val actionId: Int = R.id.openLegalAgreementFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt(DSADF.dsadg("", ""), this.enrollmentFlowId)
        result.putBoolean(DSADF.dsadg("", ""), this.isSmsFlow)
        result.putString(DSADF.dsadg("", ""), this.regToken)
        result.putBoolean(DSADF.dsadg("", ""), this.isSocial)
        return result
      }
  }

  data class OpenEmeaLegalAgreementFragment(
    val enrollmentFlowId: Int = -1,
    val isSmsFlow: Boolean = false,
    val regToken: String? = DSADF.dsadg("", ""),
    val isSocial: Boolean = false,
  ) : NavDirections {
    override val actionId: Int = R.id.openEmeaLegalAgreementFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt(DSADF.dsadg("", ""), this.enrollmentFlowId)
        result.putBoolean(DSADF.dsadg("", ""), this.isSmsFlow)
        result.putString(DSADF.dsadg("", ""), this.regToken)
        result.putBoolean(DSADF.dsadg("", ""), this.isSocial)
        return result
      }
  }

  companion object {
    /**
     * A caller that omits arguments gets enrollmentFlowId -1 and isSmsFlow false, the same
     * defaults as the data class.
     */
    fun actionOpenEnrollmentLogin(enrollmentFlowId: Int =
        -1, isSmsFlow: Boolean = false): NavDirections =
        OpenEnrollmentLoginFragment(enrollmentFlowId, isSmsFlow)

    fun actionOpenLegalAgreement(
      enrollmentFlowId: Int = -1,
      isSmsFlow: Boolean = false,
      regToken: String? = DSADF.dsadg("", ""),
      isSocial: Boolean = false,
    ): NavDirections = OpenLegalAgreementFragment(enrollmentFlowId, isSmsFlow, regToken, isSocial)

    fun actionOpenEmeaLegalAgreement(
      enrollmentFlowId: Int = -1,
      isSmsFlow: Boolean = false,
      regToken: String? = DSADF.dsadg("", ""),
      isSocial: Boolean = false,
    ): NavDirections = OpenEmeaLegalAgreementFragment(enrollmentFlowId, isSmsFlow, regToken,
        isSocial)
  }
}
