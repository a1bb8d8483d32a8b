/*
 * Hosts the schedule screens in a navigation host and ties the toolbar, a progress overlay and an
 * error dialog to ScheduleV3ViewModel. onCreate installs the nav graph, records whether the
 * selected vehicle has the hasCpCharge2Service service, and observes the view model's loading and
 * failedRequest values. A one-time tutorial is opened unless a pref flag is set or a schedule is
 * available. Fragments reach the toolbar through getToolbarSave and setSaveAction, and reach the
 * current schedule through getScheduleWrapper. PIN results are routed to
 * ScheduleV3OverviewFragment when it is on top.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import app.nav.alertdialog.AlertDialogDirections
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.core.data.PrefsHelper
import app.network.api.CNowModels
import app.ui.base.BaseActivity
import app.util.VehicleHelper
import app.util.getLocalizedString
import app.util.gone
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.ScheduleV3ViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.ScheduleV3OverviewFragment
import com.zaldetra.global.telrerio.fragment.dialog.MyAlertDialog
import com.zaldetra.global.telrerio.model.ScheduleWrapperV3
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * Implements DialogCallbackListener so MyAlertDialog instances can report button presses back to
 * this activity.
 */
class ScheduleV3Activity : BaseActivity(), MyAlertDialog.DialogCallbackListener {
    val viewModel: ScheduleV3ViewModel by viewModels()
    /**
     * Set once in onCreate; when true, the tutorial is skipped.
     */
    private var scheduleAvailable: Boolean = false

    override fun onDialogPositiveClick(dialog: DialogFragment, className: String?) {
        // Only the two listed class names close the activity; any other value is ignored.
        when (className) {
            DSADF.dsadg("", ""),
            DSADF.dsadg("", "") -> finish()
        }
    }

    override fun onDialogNegativeClick(dialog: DialogFragment, className: String?) {
        // Negative presses are only logged, and the activity stays open.
        DebugLog.log("${ScheduleV3Activity::class.simpleName ?: DSADF.dsadg("", "")}- onDialogNegativeClick -> $className")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_v3)
        setupToolbar()
        // Ensure the correct graph is set
        val navController = findNavController(R.id.nav_host_fragment)
        // The graph is set before navigate is called further down, because navigation needs a
        // graph on the controller.
        navController.setGraph(R.navigation.nav_graph_schedule_v3)
        scheduleAvailable = VehicleHelper.hasCpCharge2Service(cacheManager.selectedVehicle())

        // Observe ViewModel
        viewModel.loading.observe(this) { handleLoading(it) }
        // Both observers are tied to this activity's lifecycle, so they stop receiving updates
        // once it is destroyed.
        viewModel.failedRequest.observe(this) { navigateToResult(it) }

        // Skip the tutorial if it was already shown or a schedule is available
        if (appPrefs.getBoolean(DSADF.dsadg("", ""), false) || scheduleAvailable) return
        // Open Tutorial Screen
        navController.navigate(R.id.openScheduleTutorialFragment)
        // Update Tutorial State
        PrefsHelper.putValue(appPrefs, DSADF.dsadg("", ""), true)
    }

    private fun handleLoading(isLoading: Boolean) {
        if (isLoading) {
            setProgressVisible(true)
            getToolbarSave()?.gone()
        } else {
            setProgressVisible(false)
            // After loading ends, save reappears only if at least one schedule reports isModified.
            // A null or empty list leaves it hidden; for example, three schedules with none
            // modified keep it gone.
            val modified = viewModel.schedules.value?.filter { it.isModified() }
            if (!modified.isNullOrEmpty()) getToolbarSave()?.show()
        }
    }

    private fun navigateToResult(failed: CNowModels.CNowRequestState.Failed?) {
        if(failed != null) {
            // Clearing the value first means the observer's next call receives null and skips this
            // block. This stops the same failure from reopening the dialog when LiveData
            // redelivers it, such as after recreation.
            viewModel.failedRequest.value = null
            //Result screen is open in dialog
            val action = AlertDialogDirections.openAlertDialog(
                DSADF.dsadg("", ""), DSADF.dsadg("", ""),
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", ""))
            )
            findNavController(R.id.nav_host_fragment).navigate(action)
        }
    }

    private fun setupToolbar() {
        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        // The toolbar color comes from the navigationBarColor of the style that GraphicStyleHelper
        // returns; nothing happens if the layout has no toolbar.
        toolbar?.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)

        getToolbarSave()?.apply {
            // Save starts hidden, and only setSaveAction or handleLoading shows it.
            this.gone()
            val voiceOver = this.resources.getTextArray(R.array.V_EVS_028)
            this.setViewDescription(voiceOver)
        }

        findViewById<LocalizedImageView?>(R.id.toolbar_back_arrow)?.show()

        val backLayout: ConstraintLayout? = findViewById(R.id.toolbar_back_layout)
        backLayout?.apply {
            this.show()
            val voiceOver = this.resources.getTextArray(R.array.V_EVS_004)
            this.setViewDescription(voiceOver)
            this.setOnClickListener {
                // Clicking the back layout runs the same path as the system back.
                onBackPressed()
            }
        }
    }

    /**
     * The view is looked up on every call instead of being cached, and the result is null if the
     * layout lacks it.
     */
    fun getToolbarSave(): LocalizedTextView? = findViewById(R.id.toolbar_save)

    fun getToolbarBackTitle(): LocalizedTextView? = findViewById(R.id.toolbar_back_title)

    /**
     * A null text keeps the current label, and each call replaces the click listener. If
     * toolbar_save is absent, nothing is set and onClick is never registered.
     */
    fun setSaveAction(text: String?, onClick: (View) -> Unit) {
        getToolbarSave()?.let { save ->
            text?.let { save.text = it }
            save.setOnClickListener { onClick(it) }
            save.show()
        }
    }

    /**
     * Delegates to the view model, and the result may be null.
     */
    fun getScheduleWrapper(): ScheduleWrapperV3? = viewModel.currentSchedule()

    /**
     * Defaults to showing the progress; nothing happens when fragment_loader_container is absent.
     */
    fun setProgressVisible(show: Boolean = true) {
        val container: View? = findViewById(R.id.fragment_loader_container)
        container?.let {
            if (show) showProgress(it)
            else hideProgress(it)
        }
    }

    override fun onPinReceived2(intentAction: String, className: String?) {
        // A fragment found by the given name takes precedence; otherwise currentFragment is used.
        val shadowFragment = className?.let { findFragmentByName(it) }
        val topFragment = shadowFragment ?: currentFragment
        // Only ScheduleV3OverviewFragment handles the PIN here, by saving with the intent action.
        // Any other fragment, or none, falls through to the base handling.
        when (topFragment) {
            is ScheduleV3OverviewFragment -> {
                DebugLog.log(
                    "Pin Authenticate flow: ${ScheduleV3Activity::class.java.simpleName} " +
                            " : onPinReceived() - ScheduleV3OverviewFragment - ScheduleV3Activity"
                )
                (topFragment as? ScheduleV3OverviewFragment)?.saveScheduleV3OnPinReceived(
                    intentAction
                )
            }
            else -> {
                DebugLog.log(
                    "Pin Authenticate flow: ${ScheduleV3Activity::class.java.simpleName} " +
                            " : onPinReceived() - ScheduleV3Activity"
                )
                super.onPinReceived2(intentAction, className)
            }
        }
    }
}
