/*
 * Hosts the charging schedule flow in a navigation host and owns its shared toolbar. onCreate sets
 * the nav graph and builds the toolbar before observing the view model. Loading state toggles the
 * loader and the save button, and the navigation event goes to a NavigateObserver that shows one
 * alert dialog. Public helpers let other code change the save action, the loader and the switch
 * labels. Dialog clicks and PIN results are routed back into the flow by tag or by the current
 * fragment.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.ui.base.BaseActivity
import app.util.gone
import app.util.setViewDescription
import app.util.show
import app.core.android.shared.viewmodel.ScheduleV1ViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.ScheduleV1OverviewFragment
import com.zaldetra.global.telrerio.fragment.dialog.MyAlertDialog
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class ScheduleV1Activity : BaseActivity(), MyAlertDialog.DialogCallbackListener {

    private val scheduleViewModel: ScheduleV1ViewModel by viewModels()

    /**
     * Both this and toolbarSave are assigned in setupToolbar; reading either before onCreate
     * reaches that call throws UninitializedPropertyAccessException.
     */
    lateinit var toolbarTitle: LocalizedTextView

    lateinit var toolbarSave: LocalizedTextView

    /**
     * Tags are compared with three DSADF.dsadg keys. Two close the activity, the third pops back
     * to the overview fragment while keeping it on the stack, and unmatched or null tags do
     * nothing.
     */
    override fun onDialogPositiveClick(dialog: DialogFragment, tag: String?) {
        when (tag) {
            DSADF.dsadg("","") -> {
                finish()
            }
            DSADF.dsadg("","") -> {
                finish()
            }
            DSADF.dsadg("","") -> {
                findNavController(R.id.nav_host_fragment).popBackStack(R.id.scheduleV1OverviewFragment, inclusive = false)
            }
        }
    }

    /**
     * Negative clicks are ignored for every tag.
     */
    override fun onDialogNegativeClick(dialog: DialogFragment, tag: String?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_v1)

        // The graph must be in place before the navigation event is observed, because
        // NavigateObserver navigates through this same controller.
        findNavController(R.id.nav_host_fragment).setGraph(R.navigation.nav_graph_schedule_v1)

        // onLoadingStateChanged uses toolbarSave, so the toolbar is set up before the loading
        // state is observed; LiveData may deliver its stored value as soon as the activity starts.
        setupToolbar()

        scheduleViewModel.loadingState.observe(this, Observer(::onLoadingStateChanged))

        // The observer receives the same LiveData so it can unregister itself after the first
        // value.
        scheduleViewModel.navigationEvent.observe(
            this,
            NavigateObserver(scheduleViewModel.navigationEvent, this)
        )

    }

    /**
     * While loading, the save action is hidden. Afterwards it is shown only if at least one
     * schedule is active, for example [inactive, active] filters to one item and shows Save. All
     * inactive, an empty list, or null schedules leave it hidden.
     */
    private fun onLoadingStateChanged(isLoading: Boolean) {
        if (isLoading) {
            showLoader(true)
            toolbarSave.gone()
        } else {
            showLoader(false)
            val scheduleWrappers = scheduleViewModel.schedules.value
            val scheduleDtos = scheduleWrappers?.filter { it.isActive }
            if (scheduleDtos?.isNotEmpty() == true) {
                toolbarSave.show()
            }
        }
    }

    private fun setupToolbar() {
        val toolbarBackArrow = findViewById<View>(R.id.toolbar_back_arrow)
        val toolbarBackTitle = findViewById<LocalizedTextView>(R.id.toolbar_back_title)
        val backButtonLayout = findViewById<ConstraintLayout>(R.id.toolbar_back_layout)
        val saveButton = findViewById<LocalizedTextView>(R.id.toolbar_save)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setBackgroundColor(
            GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("","")).navigationBarColor
        )
        // Save starts hidden until setupActionButton or a finished load reveals it.
        saveButton.gone()
        toolbarBackArrow.show()
        toolbarBackTitle.show()
        // The back title comes from a string array applied through setViewDescription, not from a
        // single string.
        val scheduleTitle = toolbarBackTitle.resources.getTextArray(R.array.V_EVS_004)
        toolbarBackTitle.setViewDescription(scheduleTitle)
        backButtonLayout.setOnClickListener { onBackPressed() }
        toolbarTitle = toolbarBackTitle
        toolbarSave = saveButton
    }

    /**
     * A null title keeps the button's current text. Each call replaces the click listener and
     * shows the button.
     */
    fun setupActionButton(title: String?, onClickListener: (View) -> Unit) {
        toolbarSave.apply {
            title?.let {
                text = it
            }
            setOnClickListener { onClickListener.invoke(it) }
            show()
        }
    }

    /**
     * Does nothing if the layout has no loader container; with no argument it shows the loader.
     */
    fun showLoader(isShow: Boolean = true) {
        findViewById<View>(R.id.fragment_loader_container)?.run {
            if (isShow) showProgress(this) else hideProgress(this)
        }
    }

    /**
     * Each title picks one of two string arrays from its switch's checked state, with a null
     * switch counting as unchecked and a null title skipped. For example, a checked charge-now
     * switch selects V_EVS_038 and an unchecked one V_EVS_039.
     */
    fun updateSwitchLabels(
        chargeNowTitle: ConstraintLayout?,
        chargeSoCTitle: ConstraintLayout?,
        chargeNowSwitch: SwitchCompat?,
        chargeSoCSwitch: SwitchCompat?
    ) {
        chargeNowTitle?.setViewDescription(
            resources.getTextArray(
                if (chargeNowSwitch?.isChecked == true)
                    R.array.V_EVS_038 else R.array.V_EVS_039
            )
        )
        chargeSoCTitle?.setViewDescription(
            resources.getTextArray(
                if (chargeSoCSwitch?.isChecked == true)
                    R.array.V_EVS_045 else R.array.V_EVS_046
            )
        )
    }

    override fun onPinReceived2(pin: String, tag: String?) {
        // The fragment is looked up by the tag name. If the tag is null or names no fragment, the
        // current fragment is used. The overview fragment saves its schedule with the PIN, and
        // anything else, including null, falls through to the base handler.
        when(val fragment: Fragment? = tag?.let { findFragmentByName(it) } ?: getCurrentFragment()) {
            is ScheduleV1OverviewFragment -> {
                DebugLog.log(
                    "Pin Authenticate flow: ${this::class.java.simpleName}" +
                            "  : onPinReceived() - ScheduleV1OverviewFragment - ScheduleV1Activity"
                )
                fragment.saveScheduleV1OnPinReceived(pin)
            }
            else -> {
                DebugLog.log(
                    "Pin Authenticate flow: ${this::class.java.simpleName}" +
                            "  : onPinReceived() - ScheduleV1Activity"
                )
                super.onPinReceived2(pin, tag)
            }
        }
    }

}
