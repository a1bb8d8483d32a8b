/*
 * Hosts the schedule screens in a navigation graph and connects them through a ScheduleV2ViewModel
 * whose loading and failed-request LiveData drive the toolbar loader, the save button's visibility
 * and an error alert. Fragments install the toolbar save action through setSaveAction. The toolbar
 * back layout, the system back key and some dialog callbacks all go through onBackPressed, where
 * the view model can refuse the press. Positive dialog clicks are routed by tag, and received PINs
 * go to the overview fragment when it is the target. The graph is set in onCreate before any
 * navigation, including the first-run tutorial, because navigate needs a graph.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import app.nav.alertdialog.AlertDialogDirections2
import app.network.api.CNowModels
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.core.data.PrefsHelper
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.gone
import app.util.setViewDescription
import app.util.show
import app.core.android.common.viewmodel.ScheduleV2ViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.ScheduleV2OverviewFragment
import com.zaldetra.global.telrerio.fragment.dialog.MyAlertDialog
import com.zaldetra.global.telrerio.model.ScheduleWrapperV2
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class ScheduleV2Activity : BaseActivity(), MyAlertDialog.DialogCallbackListener {

    /**
     * viewModels() scopes the view model to this activity, so it survives configuration changes
     * along with its schedules and states.
     */
    val viewModel: ScheduleV2ViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_v2)

        setupToolbar()

        val navController: NavController = findNavController(R.id.nav_host_fragment)
        navController.setGraph(R.navigation.nav_graph_schedule_v2)

        viewModel.loadingState().observe(this) { isLoading ->
            handleLoadingChanged(this, isLoading)
        }
        viewModel.resultState().observe(this) {
            handleResultSelected(this, it)
        }

        // Show the tutorial the first time the user goes to the schedule screens
        val isScheduleAlertShown = appPrefs.getBoolean(DSADF.dsadg("", ""), false)
        // The default is false, so a fresh install shows the tutorial. The flag is written right
        // after navigating, so the tutorial counts as shown even if the user leaves it at once.
        if (!isScheduleAlertShown) {
            navController.navigate(R.id.openScheduleTutorialFragment)

            // mark the tutorial as shown
            PrefsHelper.putValue(appPrefs, DSADF.dsadg("", ""), true)
        }
    }

    /**
     * Reads through to the view model on each access and is null whenever the view model returns
     * no current schedule.
     */
    val currentSchedule: ScheduleWrapperV2?
        get() = viewModel.currentSchedule()

    /**
     * The save button stays hidden for the whole load and reappears afterwards only if at least
     * one wrapper reports isModified. With a null or empty list, or nothing modified, it stays
     * hidden until setSaveAction shows it.
     */
    private fun handleLoadingChanged(activity: ScheduleV2Activity, isLoading: Boolean) {
        if (isLoading) {
            // Start loader
            activity.setLoading3()

            // Hide save button
            activity.saveButton?.gone()
        } else {
            // Stop loader
            activity.setLoading3(false)

            // Show save button if any schedule was modified
            val hasViewedSchedules = activity.viewModel.scheduleWrappers().value?.filter { it.isModified() }
            // For example, three wrappers with one modified filter to a one-element list, which is
            // not empty, so the button is shown.
            if (hasViewedSchedules.isNullOrEmpty().not()) {
                activity.saveButton?.show()
            }
        }
    }

    private fun handleResultSelected(activity: ScheduleV2Activity, result: CNowModels.CNowRequestState.Failed?) {
        // The state is cleared before navigating. The observer then runs again with null and skips
        // this branch, so a redelivered last value cannot reopen the alert.
        if (result != null) {
            // Reset result
            activity.viewModel.resultState().value = null

            // Show alert dialog
            val action = AlertDialogDirections2.toOpenAlertDialog(
                tag = DSADF.dsadg("", ""),
                title = DSADF.dsadg("", ""),
                message = getLocalizedString(DSADF.dsadg("", "")),
                positiveText = getLocalizedString(DSADF.dsadg("", ""))
            )
            activity.findNavController(R.id.nav_host_fragment)
                .navigate(action)
        }
    }

    /**
     * The back layout is routed through onBackArrowClick, so toolbar back obeys the same canGoBack
     * check as the system back key.
     */
    private fun setupToolbar() {
        // Background
        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        toolbar?.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)

        // Navbar save button
        val toolbarTitle = saveButton
        toolbarTitle?.let {
            it.gone()
            setViewDescription(it, it.resources.getTextArray(R.array.V_EVS_028))
        }

        // Navbar back arrow button
        val toolbarBackArrow: View? = findViewById(R.id.toolbar_back_arrow)
        toolbarBackArrow?.show()

        // Title + Back Arrow layout
        val toolbarWrapLayout = findViewById<ConstraintLayout>(R.id.toolbar_back_layout)
        toolbarWrapLayout?.apply {
            show()
            setViewDescription(this, this.resources.getTextArray(R.array.V_EVS_004))
            setOnClickListener { onBackArrowClick(this@ScheduleV2Activity, this) }
        }
    }

    private fun onBackArrowClick(activity: ScheduleV2Activity, view: View) {
        activity.onBackPressed()
    }

    override fun onBackPressed() {
        // When the view model returns false, the press is dropped: nothing is popped and the
        // activity stays open.
        if (viewModel.canGoBack().not()) return
        super.onBackPressed()
    }

    fun setSaveAction(title: String?, action: (View) -> Unit) {
        saveButton?.apply {
            // A null title keeps the current text. Each call replaces the previous click listener
            // and shows the button even if loading hid it.
            title?.let { setText(it) }
            setOnClickListener { invokeClickAction(action, it) }
            show()
        }
    }

    private fun invokeClickAction(action: (View) -> Unit, view: View) {
        action(view)
    }

    /**
     * Looked up with findViewById on every access, so it is null whenever the inflated layout
     * lacks that view.
     */
    val saveButton: LocalizedTextView?
        get() {
            return findViewById(R.id.toolbar_save)
        }

    val toolbarTitle: LocalizedTextView?
        get() {
            return findViewById(R.id.toolbar_back_title)
        }

    /**
     * The default is true, so setLoading3() starts the loader and setLoading3(false) stops it.
     */
    private fun setLoading3(isLoading: Boolean = true) {
        return if (isLoading) {
            startPrimaryLoader()
        } else {
            stopPrimaryLoader()
        }
    }

    override fun onDialogPositiveClick(dialog: DialogFragment, tag: String?) {
        when (tag) {
            // Finishes the activity directly and skips the canGoBack check.
            DSADF.dsadg("", ""), DSADF.dsadg("", "") -> {
                finish()
            }
            DSADF.dsadg("", "") -> {
                // Pending state is cleared before the two back presses, and each press is still
                // checked by canGoBack.
                viewModel.clearPendingState()
                onBackPressed()
                onBackPressed()
            }
            DSADF.dsadg("", "") -> {
                onBackPressed()
                onBackPressed()
            }
        }
    }

    override fun onDialogNegativeClick(dialog: DialogFragment, tag: String?) {
        DebugLog.log("${ScheduleV2Activity::class.simpleName ?: DSADF.dsadg("", "")}- onDialogNegativeClick -> $tag")
    }

    override fun onPinReceived2(pin: String, fragmentName: String?) {
        var currentFragment: Fragment? = null
        // Lookup by name comes first. The current fragment is the fallback when the name is null
        // or matches no fragment.
        if (fragmentName != null) {
            currentFragment = findFragmentByName(fragmentName)
        }
        if (currentFragment == null) {
            currentFragment = getCurrentFragment()
        }
        // Only the overview fragment saves with the PIN; any other fragment leaves the PIN to the
        // base activity.
        when (currentFragment) {
            is ScheduleV2OverviewFragment -> {
                DebugLog.log("Pin Authenticate flow: ${ScheduleV2Activity::class.java.simpleName}  : onPinReceived() - ScheduleV2OverviewFragment - ScheduleV2Activity")
                currentFragment.saveScheduleV2OnPinReceived(pin)
            }
            else -> {
                DebugLog.log("Pin Authenticate flow: ${ScheduleV2Activity::class.java.simpleName}  : onPinReceived() - ScheduleV2Activity")
                super.onPinReceived2(pin, fragmentName)
            }
        }
    }
}
