/*
 * Shows the calendar sync screen through a data binding that gets the lifecycle owner, the view
 * model and this activity, so layout expressions can observe data and call into both. Action
 * results from BaseActivity go to the view model's confirm or alternate handler, and any other
 * result is ignored. setRootEnabled switches accessibility mode on every visited view except four
 * controls, and onPause2 turns it back on. CalendarSyncResultContract starts this activity and
 * reads an int extra from its result.
 */
package com.zaldetra.global.telrerio.activity.calendarsync

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import app.ui.base.BaseActivity
import app.util.forEachView
import app.util.setAccessibilityMode
import app.vehicle.viewmodel3.CalendarSyncViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ActivityCalendarSyncBinding
import com.xtn.seapsdk.DSADF

class CalendarSyncActivity : BaseActivity() {
  lateinit var binding: ActivityCalendarSyncBinding
  val viewModel: CalendarSyncViewModel by viewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityCalendarSyncBinding.inflate(layoutInflater)
    // The lifecycle owner must be set so that bound observable values refresh while the activity
    // is active.
    binding.lifecycleOwner = this
    binding.viewModel = viewModel
    binding.activity = this
    setContentView(binding.root)
  }

  override fun onActionResult(result: Any) {
    super.onActionResult(result)
    // Results are compared with equals, and the first matching branch wins, so a result that
    // equals both values only reaches onConfirmAction.
    if (result == DSADF.dsadg("", "")) {
      viewModel.onConfirmAction()
    } else if (result == DSADF.dsadg("", "")) {
      viewModel.onAlternateAction()
    }
  }

  override fun onPause2() {
    // Pausing re-enables all views that setRootEnabled may have switched off earlier.
    setRootEnabled(true)
  }

  fun setRootEnabled(enabled: Boolean) {
    val rootView = binding.root
    // Navigation and calendar controls are left as they are
    rootView.forEachView {
      if (it.id != R.id.back_button &&
          it.id != R.id.add_calendar_button &&
          it.id != R.id.remove_calendar_button &&
          it.id != R.id.calendar_switch
      ) {
        it.setAccessibilityMode(enabled)
      }
    }
  }

  class CalendarSyncResultContract : ActivityResultContract<Unit, Int>() {
    override fun createIntent(context: Context, input: Unit): Intent {
      return Intent(context, CalendarSyncActivity::class.java)
    }

    /**
     * Returns -1 when the result code is not RESULT_OK, when there is no intent, or when the extra
     * is absent. For example, RESULT_CANCELED gives -1, and RESULT_OK with an extra of 3 gives 3.
     * A caller cannot tell a missing extra from an extra that is really -1.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Int {
      return if (resultCode == Activity.RESULT_OK) {
        intent?.getIntExtra(DSADF.dsadg("", ""), -1)
            ?: -1
      } else {
        -1
      }
    }
  }
}
