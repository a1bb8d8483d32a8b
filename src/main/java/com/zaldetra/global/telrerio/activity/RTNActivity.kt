/*
 * Hosts a vehicle-removal flow on top of the enrollment base activity. It inflates its own
 * navigation graph, maps each destination to a step-bar index, and hands the vehicle id and the
 * received PIN to RemoveVehicleViewModel. newIntent writes the id under the key onCreate reads, so
 * the two keys must stay equal.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import app.enrollment.base.EnrollmentBaseActivity
import app.util.gone
import app.util.show
import app.common.platform.main.viewmodel.RemoveVehicleViewModel
import com.xtn.seapsdk.DSADF

class RTNActivity : EnrollmentBaseActivity() {

  /**
   * Created lazily on first access and kept across configuration changes for this activity.
   */
  val viewModel: RemoveVehicleViewModel by viewModels()

  @SuppressLint("")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Three steps, matching indexes 0 to 2 set in onDestinationChanged.
    binding.stepBar.stepNumber = 3
    // Without the extra, setVehicleId is never called.
    intent.getStringExtra(DSADF.dsadg("", ""))?.let { viewModel.setVehicleId(it) }
  }

  override fun createNavGraph(inflater: NavInflater): NavGraph =
      inflater.inflate(com.fca.myconnect.fiat.R.navigation.nav_graph_rtn)

  override fun onDestinationChanged(destinationId: Int) {
    super.onDestinationChanged(destinationId)
    // All four views are shown again on every destination, so leaving the success screen, which
    // hides them, restores them.
    binding.closeButton.show()
    binding.backButton.show()
    binding.stepBar.show()
    binding.titleTextView.show()

    when (destinationId) {
      com.fca.myconnect.fiat.R.id.removeVehicleFragment -> {
        binding.stepBar.selectedIndex = 0
      }
      com.fca.myconnect.fiat.R.id.vehicleRemoveReasonFragment -> {
        binding.stepBar.selectedIndex = 1
      }
      com.fca.myconnect.fiat.R.id.removePersonalInfoFragment -> {
        binding.stepBar.selectedIndex = 2
      }
      // Hides the chrome but leaves the step index as it was.
      com.fca.myconnect.fiat.R.id.vehicleRemovedSuccessfullyFragment -> {
        binding.closeButton.gone()
        binding.stepBar.gone()
        binding.titleTextView.gone()
        binding.backButton.gone()
      }
    }
  }

  override fun onPinReceived2(pin: String, reason: String?) {
    super.onPinReceived2(pin, reason)
    // Base handling runs first; only the PIN reaches the view model, the reason is dropped.
    viewModel.submitPin(pin)
  }

  companion object {

    fun newIntent(context: Context, vehicleId: String) = Intent(
        context,
        RTNActivity::class.java
    ).apply {
      putExtra(DSADF.dsadg("", ""), vehicleId)
    }
  }
}
