/*
 * Runs the ventilation scheduling screen. onCreate inflates the view binding, sets it as the
 * content view, starts collecting the view model's loading flow and then sets up the toolbar. The
 * selected schedule is held by the view model and read back through getSchedule. The toolbar title
 * and the back arrow both go to onBackPressed, which adds a slide-out-right exit transition. Any
 * touch made while a LocalizedEditText has focus clears that focus before the event is passed on.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.core.data.GraphicStyleHelper
import app.ui.base.BaseActivity
import app.util.applyTextStyle
import app.util.getLocalizedString
import app.util.gone
import app.util.show
import app.vehicle.viewmodel.VentilationScheduleViewModel2
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ActivityScheduleVentilationBinding
import com.zaldetra.global.telrerio.model.ScheduleWrapperVentilation
import com.zaldetra.global.telrerio.view.LocalizedEditText
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ScheduleVentilationActivity : BaseActivity() {

    /**
     * Assigned in onCreate before setupToolbar reads it. Any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityScheduleVentilationBinding

    /**
     * The viewModels delegate scopes this to the activity, so the selected schedule and loading
     * state survive a configuration change that recreates the activity.
     */
    private val viewModel by viewModels<VentilationScheduleViewModel2>()


    /**
     * Returns null while the view model has no schedule selected.
     */
    fun getSchedule() : ScheduleWrapperVentilation? = viewModel.selectedSchedule

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScheduleVentilationBinding.inflate(layoutInflater)

        setContentView(binding.root)

        observeState()

        setupToolbar()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Focus is cleared before super dispatches the touch, so the edit field loses focus on
        // every touch, including taps outside it.
        if (currentFocus is LocalizedEditText) {
            currentFocus?.clearFocus()
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.ventilationToolbar.toolbarMain)

        with(binding.ventilationToolbar) {
            root.show()
            root.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)
            toolbarCenterLayout.gone()
            toolbarLayout.show()
            toolbarTitleLayout.show()
            // The title comes from the view model's defaultLabel, resolved through
            // getLocalizedString.
            toolbarTitle.text = getLocalizedString(viewModel.defaultLabel)
            toolbarTitle.applyTextStyle(DSADF.dsadg("", ""))
            toolbarTitle.setOnClickListener { onToolbarTitleClick(this@ScheduleVentilationActivity, it) }
            toolbarBackArrow.show()
            toolbarBackArrow.setOnClickListener { onBackArrowClick(this@ScheduleVentilationActivity, it) }

            // Hides the remaining toolbar actions, which leaves the title and back arrow as the
            // only controls.
            toolbarSave.gone()
            toolbarIcMenu.gone()
            toolbarIcInfo.gone()
            toolbarIcNotifications.gone()
            toolbarGarageTitleArrow.gone()
        }
    }

    private fun onToolbarTitleClick(activity: ScheduleVentilationActivity, view: View) {
        activity.onBackPressed()
    }

    private fun onBackArrowClick(activity: ScheduleVentilationActivity, view: View) {
        activity.onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super.onBackPressed so it sets the transition for the closing screen.
        // The incoming screen gets no animation and this one slides out to the right.
        overridePendingTransition(R.anim.no_animation, R.anim.anim_slide_out_right)
    }

    fun observeState() {
        lifecycleScope.launch {

            // Runs in lifecycleScope until the activity is destroyed. A true value starts the
            // primary loader and a false value stops it.
            viewModel.loadingFlow.collectLatest {
                if (it) {
                    startPrimaryLoader()
                } else {
                    stopPrimaryLoader()
                }
            }
        }
    }
}
