/*
 * Builds the navigation actions for the account creation flow. Each companion factory wraps its
 * arguments in a matching data class that implements NavDirections, which pairs a fixed action id
 * from R.id with a Bundle built on demand. The navigation component reads actionId and arguments
 * from that object, and the destination reads the same keys back. Key strings and value types here
 * must therefore match the destination's argument definitions. Factory defaults mirror the class
 * defaults, so omitted arguments give the same Bundle either way.
 */
package app.accountflow.directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class AccountFlowDirections {
  companion object {
    /**
     * The defaults match the data class's defaults, so a call with no arguments gives -1 for
     * enrollmentFlowId and false for every flag.
     */
    fun openEnableBiometricLoginFragment(
      isFaceIdEnabled: Boolean = false,
      isBiometricEnabled: Boolean = false,
      enrollmentFlowId: Int = -1,
      isSmsFlow: Boolean = false
    ): NavDirections =
        OpenEnableBiometricLoginFragment(isFaceIdEnabled, isBiometricEnabled,
        enrollmentFlowId, isSmsFlow)

    /**
     * regToken is nullable, and a null passed here is stored as is and then written to the Bundle
     * through putString.
     */
    fun openLegalAgreementFragment(
      enrollmentFlowId: Int = -1,
      isSmsFlow: Boolean = false,
      regToken: String? = DSADF.dsadg("", ""),
      isSocial: Boolean = false
    ): NavDirections = OpenLegalAgreementFragment(enrollmentFlowId, isSmsFlow, regToken,
        isSocial)

    fun openAccountCreatedSuccessfullyFragment(isConnectedExistingUserFlow: Boolean = false):
        NavDirections =
        OpenAccountCreatedSuccessfullyFragment(isConnectedExistingUserFlow)

    fun openEmeaLegalAgreementFragment(
      enrollmentFlowId: Int = -1,
      isSmsFlow: Boolean = false,
      regToken: String? = DSADF.dsadg("", ""),
      isSocial: Boolean = false
    ): NavDirections = OpenEmeaLegalAgreementFragment(enrollmentFlowId, isSmsFlow,
        regToken, isSocial)
  }

  data class OpenEnableBiometricLoginFragment(
    val isFaceIdEnabled: Boolean = false,
    val isBiometricEnabled: Boolean = false,
    val enrollmentFlowId: Int = -1,
    val isSmsFlow: Boolean = false
  ) : NavDirections {
    /**
     * The id is fixed per class, not per instance, so each data class maps to exactly one action
     * id.
     */
    override val actionId: Int = R.id.openEnableBiometricLoginFragment

    override val arguments: Bundle
      get() {
        // A new Bundle, with its keys from DSADF.dsadg, is built on every read of arguments, so
        // changing a returned Bundle does not affect later reads.
        val result = Bundle()
        result.putBoolean(DSADF.dsadg("", ""), this.isFaceIdEnabled)
        result.putBoolean(DSADF.dsadg("", ""), this.isBiometricEnabled)
        // enrollmentFlowId is written as an Int, and -1 is the value when no flow id is given.
        result.putInt(DSADF.dsadg("", ""), this.enrollmentFlowId)
        result.putBoolean(DSADF.dsadg("", ""), this.isSmsFlow)
        return result
      }
  }

  data class OpenLegalAgreementFragment(
    val enrollmentFlowId: Int = -1,
    val isSmsFlow: Boolean = false,
    val regToken: String? = DSADF.dsadg("", ""),
    val isSocial: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.openLegalAgreementFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt(DSADF.dsadg("", ""), this.enrollmentFlowId)
        result.putBoolean(DSADF.dsadg("", ""), this.isSmsFlow)
        // putString keeps a null regToken as a null entry under its key instead of leaving the key
        // out.
        result.putString(DSADF.dsadg("", ""), this.regToken)
        result.putBoolean(DSADF.dsadg("", ""), this.isSocial)
        return result
      }
  }

  data class OpenAccountCreatedSuccessfullyFragment(
    val isConnectedExistingUserFlow: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.openAccountCreatedSuccessfullyFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean(DSADF.dsadg("", ""), this.isConnectedExistingUserFlow)
        return result
      }
  }

  /**
   * This class has the same fields, defaults and Bundle layout as OpenLegalAgreementFragment, and
   * only its actionId differs.
   */
  data class OpenEmeaLegalAgreementFragment(
    val enrollmentFlowId: Int = -1,
    val isSmsFlow: Boolean = false,
    val regToken: String? = DSADF.dsadg("", ""),
    val isSocial: Boolean = false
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
}
