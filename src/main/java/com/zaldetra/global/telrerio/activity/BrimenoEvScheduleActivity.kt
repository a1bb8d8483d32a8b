/*
 * Hosts an EV charge schedule flow inside a navigation host and keeps the toolbar title and
 * alignment in step with the current destination. Back presses, loading state and PIN callbacks
 * all go through the shared EvChargeViewModel. The view model's loading LiveData drives the
 * primary loader and whether submit is enabled. Back first pops the nav stack. Only at the root
 * does it either open a detail destination, when schedules are modified or deferred, or finish. A
 * PIN aimed at the schedule fragment triggers a schedule save, a battery request, or both,
 * depending on view model state.
 */
package com.zaldetra.global.telrerio.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import app.brimeno.chargeoverview.BrimenoEvScheduleDirections
import app.core.data.ActivityLauncher
import app.core.data.Logger
import app.ev.schedule.EvChargeViewModel
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.fragment.brimeno.BrimenoEvScheduleFragment
import com.zaldetra.global.telrerio.fragment.dialog.MyAlertDialog
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class BrimenoEvScheduleActivity: BaseActivity(), MyAlertDialog.DialogCallbackListener {

    lateinit var navController: NavController
    var viewPager: ViewPager2? = null
    lateinit var titleTextView: TextView

    val viewModel: EvChargeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brimeno_ev_schedule)
        // The cast throws if the host fragment is not a NavHostFragment; navController must be set
        // before the listener and handleBack use it.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        titleTextView = findViewById(R.id.title_text_view)
        // This is read once at creation, so the root title does not follow later changes to
        // hasBcpCharge.
        val canCharge = viewModel.hasBcpCharge
        navController.addOnDestinationChangedListener { _, destination, _ ->
            titleTextView.text = if (destination.id == R.id.brimenoFragment) {
                // Alignment is set as a side effect inside the if-expression, before the branch's
                // string is assigned to the title text.
                titleTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                if (canCharge) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", ""))
            } else {
                titleTextView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                getLocalizedString(DSADF.dsadg("", ""))
            }
        }
        findViewById<View>(R.id.back_button).setOnClickListener {
            handleBack()
        }
        viewModel.loading.observe(this) {
            // The non-null assertion throws if loading ever holds null.
            showLoading(it!!)
            if (it) {
                // Submit stays disabled for the whole time loading is true.
                viewModel.setSubmitActivated(false, false)
            } else {
                // When loading ends, for example after a save completes, submit is re-enabled only
                // if the view model still reports modified schedules.
                viewModel.setSubmitActivated(viewModel.hasModifiedSchedules())
            }
        }
    }

    fun showLoading(show: Boolean = true) {
        if (show) {
            startPrimaryLoader()
        } else {
            stopPrimaryLoader()
        }
    }

    override fun onBackPressed() {
        handleBack()
    }

    private fun handleBack() {
        if (!navController.popBackStack()) {
            // Pending changes while not loading: show a dialog instead of closing right away
            if ((viewModel.hasModifiedSchedules() || viewModel.isDeferred()) && viewModel.loading.value != true) {
                // This navigates within the same graph, so the next back press pops the detail
                // destination and runs this check again.
                val action = BrimenoEvScheduleDirections.goToBrimenoEvScheduleDetailWithArgs(DSADF.dsadg("", ""), getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
                navController.navigate(action)
            } else {
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ActivityLauncher.handleActivityResult(this, requestCode, resultCode, data)
    }

    override fun onPinReceived2(pin: String, fragmentTag: String?) {
        // If the tag is null or matches no fragment, the fragment currently shown is used instead.
        val fragment = fragmentTag?.let { findFragmentByName(it) } ?: getCurrentFragment()
        when (fragment) {
            is BrimenoEvScheduleFragment -> {
                Logger.log("Pin Authenticate flow: " + BrimenoEvScheduleActivity::class.java.simpleName + "  : onPinReceived() - BrimenoEvScheduleFragment - BrimenoEvScheduleActivity")
                // These two checks are independent, so one PIN can both save schedules and request
                // battery data.
                if (viewModel.hasModifiedSchedules()) {
                    viewModel.saveChargeSchedule(pin)
                }
                if (viewModel.isDeferred()) {
                    viewModel.batteryLiveData(pin)
                }
            }
            else -> {
                Logger.log("Pin Authenticate flow: " + BrimenoEvScheduleActivity::class.java.simpleName + "  : onPinReceived() - BrimenoEvScheduleActivity")
                // Any other fragment leaves PIN handling to the base activity.
                super.onPinReceived2(pin, fragmentTag)
            }
        }
    }

    override fun onDialogPositiveClick(dialog: DialogFragment, tag: String?) {
        when(tag) {
            // Either of these two tags closes the activity; any other tag leaves it open.
            DSADF.dsadg("", "") -> { finish() }
            DSADF.dsadg("", "") -> { finish() }
            else -> { }
        }
    }

    override fun onDialogNegativeClick(dialog: DialogFragment, tag: String?) {
        // The fallback string is used when simpleName is null.
        Logger.log((BrimenoEvScheduleActivity::class.simpleName
            ?: DSADF.dsadg("", "")) + "- onDialogNegativeClick -> $tag")

    }

}
