/*
 * Hosts the account deletion flow and ignores back while the confirmation fragment is current. It
 * can show a call centre dialog in its own container on the back stack. An action result matching
 * one value opens an external URI taken from a localized string. PINs that reach onPinReceived2
 * are passed on to the view model's submitPin.
 */
package com.zaldetra.global.telrerio.activity.deleteaccount

import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.viewModels
import app.callcenter.ui.CallCenterDialog
import app.core.data.openExternalUri
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.show
import app.vehicle.viewmodel.DeleteAccountViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.deleteaccount.DeleteAccountConfirmationFragment
import com.xtn.seapsdk.DSADF

class DeleteAccountActivity : BaseActivity() {
  val viewModel: DeleteAccountViewModel by viewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.delete_account_activity)
  }

  override fun onBackPressed() {
    val fragment = getCurrentFragment()
    // Back is ignored while the confirmation screen is shown
    if (fragment !is DeleteAccountConfirmationFragment) {
      super.onBackPressed()
    }
  }

  fun showStartCallFragment(fragment: CallCenterDialog) {
    // The dialog is added to the back stack, so a back press that reaches super can remove it. The
    // container is then shown, and this step is skipped if the layout has no such view.
    showFragment(fragment, R.id.start_call_container, addToBackStack = true)
    findViewById<FrameLayout>(R.id.start_call_container)?.let { it.show() }
  }

  override fun onActionResult(result: Any) {
    super.onActionResult(result)
    if (result == DSADF.dsadg("", "")) {
      openExternalUri(
          getLocalizedString(DSADF.dsadg("", ""))
      )
    }
  }

  override fun onPinReceived2(pin: String, tag: String?) {
    // The base handling runs first, and only then is the PIN given to the view model.
    super.onPinReceived2(pin, tag)
    viewModel.submitPin(pin)
  }
}
