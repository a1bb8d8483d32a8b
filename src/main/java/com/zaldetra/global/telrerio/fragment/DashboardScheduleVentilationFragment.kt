/*
 * Shows up to two ventilation schedules on a dashboard card and opens ScheduleVentilationActivity
 * when the card is tapped. onCreateView inflates the binding, and onViewCreated then wires the tap
 * targets and starts collecting the view model's scheduleState flow. Each emission re-renders the
 * card: no schedules shows the placeholder, the first two fill slot 1 and slot 2 through
 * bindVentilation, and any further ones are only logged. Every method after onCreateView reads the
 * binding, so it must already be assigned.
 */
package com.zaldetra.global.telrerio.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.core.data.Logger
import app.util.NavUtils
import app.util.gone
import app.util.show
import app.util.getLocalizedString
import app.util.setTimeText
import app.vehicle.viewmodel.VentilationScheduleViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.ScheduleVentilationActivity
import com.zaldetra.global.telrerio.databinding.FragmentDashboardScheduleVentilationBinding
import com.zaldetra.global.telrerio.model.ScheduleWrapperVentilation
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class DashboardScheduleVentilationFragment : BaseFragment() {


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDashboardScheduleVentilationBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        return binding.root
    }

    /**
     * Assigned in onCreateView and read by every later method, including the flow callback, so
     * touching it before the view is inflated throws.
     */
    lateinit var binding: FragmentDashboardScheduleVentilationBinding

    /**
     * Scoped to this fragment, so the same instance and its scheduleState survive recreation of
     * the fragment's view.
     */
    private val mViewModel by viewModels<VentilationScheduleViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        // Collection starts only after the view exists, so the first emission can safely write to
        // the bound views.
        observeSchedules()
    }

    private fun setupClickListeners() {
        // All four tap targets open the same activity, so tapping the button, the placeholder's
        // button or either schedule slot leads to one editing screen.
        binding.scheduleVentilationBtn.setOnClickListener {
            NavUtils.launchActivityFromFragment(this, ScheduleVentilationActivity::class.java)
        }


        binding.ventilationScheduleButton.setOnClickListener {
            NavUtils.launchActivityFromFragment(this, ScheduleVentilationActivity::class.java)
        }

        binding.ventilationSchedule1Layout.setOnClickListener {
            NavUtils.launchActivityFromFragment(this, ScheduleVentilationActivity::class.java)
        }
        binding.ventilationSchedule2Layout.setOnClickListener {
            NavUtils.launchActivityFromFragment(this, ScheduleVentilationActivity::class.java)
        }
    }

    private fun observeSchedules() {
        // Tied to the view lifecycle, so collection is cancelled when the view is destroyed and
        // never writes to a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops an unfinished handler when a newer array arrives, but
            // showVentilations does not suspend, so each render runs to completion.
            mViewModel.scheduleState.collectLatest { activatedServices ->
                showVentilations(activatedServices)
            }
        }
    }

    /**
     * Example: one schedule hides the placeholder and slot 2 and shows slot 1. Two schedules do
     * the same, then index 1 shows slot 2 again. With three, the third only reaches the logger.
     */
    private fun showVentilations(services: Array<ScheduleWrapperVentilation>? = null) {
        // Null and an empty array are treated alike and leave only the placeholder visible.
        if (services.isNullOrEmpty()) {
            show(binding.noScheduleLayout)
            gone(binding.ventilationSchedule1Layout)
            gone(binding.ventilationSchedule2Layout)
        } else {
            // The dashboard has slots for the first two schedules only
            for (i in services.indices) {
                // Indices arrive in ascending order, so case 0 always hides slot 2 before case 1
                // can show it. Slot 2 therefore stays visible only when a second schedule exists.
                when (i) {
                    0 -> {
                        gone(binding.noScheduleLayout)
                        gone(binding.ventilationSchedule2Layout)
                        show(binding.ventilationSchedule1Layout)
                        // Pairs each weekday view with its flag so highlightScheduledDays can
                        // style all seven in one pass.
                        val days = services[i].scheduledDays
                        val dayViews = mapOf(
                            binding.ventilationDaysSunday to days.sunday,
                            binding.ventilationDaysMonday to days.monday,
                            binding.ventilationDaysTuesday to days.tuesday,
                            binding.ventilationDaysWednesday to days.wednesday,
                            binding.ventilationDaysThursday to days.thursday,
                            binding.ventilationDaysFriday to days.friday,
                            binding.ventilationDaysSaturday to days.saturday
                        )
                        bindVentilation(
                            i,
                            binding.ventilationScheduleLabel1,
                            binding.ventilationStartDate,
                            binding.ventilationDays,
                            dayViews,
                            services[i]
                        )
                    }

                    1 -> {
                        gone(binding.noScheduleLayout)
                        show(binding.ventilationSchedule2Layout)
                        val days2 = services[i].scheduledDays
                        val dayViewsWindow2 = mapOf(
                            binding.ventilationDaysSunday2 to days2.sunday,
                            binding.ventilationDaysMonday2 to days2.monday,
                            binding.ventilationDaysTuesday2 to days2.tuesday,
                            binding.ventilationDaysWednesday2 to days2.wednesday,
                            binding.ventilationDaysThursday2 to days2.thursday,
                            binding.ventilationDaysFriday2 to days2.friday,
                            binding.ventilationDaysSaturday2 to days2.saturday
                        )
                        bindVentilation(
                            i,
                            binding.ventilationScheduleLabel2,
                            binding.ventilationStartDate2,
                            binding.ventilationDays2,
                            dayViewsWindow2,
                            services[i]
                        )
                    }

                    else -> Logger.log(DSADF.dsadg("", ""))
                }
            }
        }
    }

    /**
     * Scheduled days get one text style and the highlight drawable. Unscheduled days get another
     * style, and passing resource 0 removes any background left from an earlier render. A null map
     * changes nothing.
     */
    private fun highlightScheduledDays(map: Map<LocalizedTextView, Boolean>?) {
        map?.forEach {
            if (it.value) {
                it.key.setStyleFromJson(DSADF.dsadg("", ""))
                it.key.setBackgroundResource(R.drawable.background_scheduled_days)
            } else {
                it.key.setStyleFromJson(DSADF.dsadg("", ""))
                it.key.setBackgroundResource(0)
            }
        }
    }


    /**
     * Fills one schedule slot with its label, departure time and day highlights. A null schedule
     * leaves the slot's views exactly as they were.
     */
    fun bindVentilation(
        index: Int,
        labelView: LocalizedTextView,
        startView: LocalizedTextView,
        daysView: ConstraintLayout,
        dayViews: Map<LocalizedTextView, Boolean>,
        schedule: ScheduleWrapperVentilation? = null,
    ) {
        schedule?.let {

            // An empty name falls back to a localized default label: index 1 gets one string and
            // every other index gets the other.
            val scheduleLabel = if (schedule.scheduleName.isEmpty()) {
                if (1 == index) {
                    getLocalizedString(DSADF.dsadg("", ""))
                } else {
                    getLocalizedString(DSADF.dsadg("", ""))
                }
            } else {
                schedule.scheduleName
            }


            labelView.text = scheduleLabel
            startView.setTimeText(schedule.departureTime)
            // The days row is made visible before its day views are styled, so a slot that has a
            // schedule always shows its weekday row.
            show(daysView)
            highlightScheduledDays(dayViews)
        }
    }

}
