/*
 * Lists V3 charge and climate schedules. The fragment-scoped EvScheduleViewModel supplies the
 * vehicle's schedules, which are converted by toWrapper into the activity-scoped
 * ScheduleV3ViewModel only while that list is empty, so local edits survive. Opening a row selects
 * its wrapper and then navigates to the detail screen. Toggling a row sets enabled and modified
 * and reposts the list. Once any wrapper is modified, the host's save action asks for the PIN, and
 * saveScheduleV3OnPinReceived saves only when the PIN is non-empty.
 */
package com.zaldetra.global.telrerio.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.util.getLocalizedString
import app.util.goneIf
import app.vehicle.info.ScheduleV3Navigation
import app.vehicle.viewmodel.EvScheduleViewModel
import app.vehicle.viewmodel.ScheduleV3ViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.PinEntryPoint
import com.zaldetra.global.telrerio.activity.ScheduleV3Activity
import com.zaldetra.global.telrerio.fragment.schedule.ScheduleListAdapter
import com.zaldetra.global.telrerio.model.EvScheduleModel
import com.zaldetra.global.telrerio.model.ScheduleModel.ScheduleClimateSettings
import com.zaldetra.global.telrerio.model.ScheduleModel.ScheduledDays
import com.zaldetra.global.telrerio.model.ScheduleWrapperV3
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * Overview of the V3 charge and climate schedules: each opened to edit or switched on or off;
 * saving them requires the PIN, after which the schedules are sent.
 */
class ScheduleV3OverviewFragment : BaseFragment() {

    /**
     * Activity-scoped; this holds the wrappers the rows are built from.
     */
    private val viewModel: ScheduleV3ViewModel by activityViewModels()

    /**
     * Fragment-scoped; this only supplies the vehicle's schedules.
     */
    private val scheduleViewModel: EvScheduleViewModel by viewModels()

    /**
     * Both callbacks receive the row's adapter position.
     */
    private val adapter = ScheduleListAdapter(::openSchedule, ::toggleSchedule)

    override fun onCreateView(
        inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_schedule_v3_overview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.schedule_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ScheduleV3OverviewFragment.adapter
        }
        val emptyLabel = view.findViewById<LocalizedTextView>(R.id.schedule_empty_label)
        emptyLabel.text = getLocalizedString(DSADF.dsadg("", ""))

        // A null result is skipped, and the copy happens only while the shared list is null or
        // empty, so later results do not discard edits.
        scheduleViewModel.scheduleV3.observe(viewLifecycleOwner) { schedules ->
            if (schedules != null && viewModel.schedules.value.isNullOrEmpty()) {
                viewModel.setSchedules(schedules.mapIndexed(::toWrapper))
            }
        }
        viewModel.schedules.observe(viewLifecycleOwner) { wrappers ->
            emptyLabel.goneIf(wrappers.isNotEmpty())
            // Climate schedules get one localized title and all other types get another. The times
            // are used as they are, because toWrapper has already replaced nulls with empty
            // strings.
            adapter.rows = wrappers.map {
                ScheduleListAdapter.Row(
                    if (it.scheduleType == EvScheduleModel.ScheduleTypeV2.CLIMATE) {
                        getLocalizedString(DSADF.dsadg("", ""))
                    } else {
                        getLocalizedString(DSADF.dsadg("", ""))
                    },
                    "${it.startTime} - ${it.endTime}",
                    it.enableScheduleType
                )
            }
            // The save action appears once any wrapper reports a modification.
            if (wrappers.any { it.isModified() }) showSaveAction()
        }
    }

    private fun openSchedule(position: Int) {
        // An out-of-range position returns before navigating.
        viewModel.selectSchedule(viewModel.schedules.value?.getOrNull(position) ?: return)
        findNavController().navigate(ScheduleV3Navigation.openDetailFragment())
    }

    private fun toggleSchedule(position: Int, enabled: Boolean) {
        val wrappers = viewModel.schedules.value ?: return
        // Both the enabled state and the modified flag are set, so the save action appears on the
        // repost.
        wrappers.getOrNull(position)?.apply {
            enableScheduleType = enabled
            isModified = true
        }
        viewModel.setSchedules(wrappers)
    }

    private fun showSaveAction() {
        (hostActivity as? ScheduleV3Activity)?.setSaveAction(getLocalizedString(DSADF.dsadg("", ""))) {
            // The action only asks for the PIN; saving happens in saveScheduleV3OnPinReceived.
            hostActivity.showPinEntry(PinEntryPoint.DEFAULT, this)
        }
    }

    fun saveScheduleV3OnPinReceived(pin: String) {
        // An empty PIN is ignored.
        if (pin.isNotEmpty()) viewModel.saveSchedules()
    }

    companion object {
        /**
         * Every nullable field gets a default: the type becomes CHARGE, times become empty
         * strings, repeat and charge to full become false, and days and climate settings become
         * empty objects. Climate parameters always start as PARAMS_NOT_SET. elemPos records the
         * position in the vehicle's list, so the first schedule gets 0.
         */
        private fun toWrapper(index: Int, schedule: EvScheduleModel.ScheduleV3) = ScheduleWrapperV3(
            enableScheduleType = schedule.enableScheduleType,
            scheduleType = schedule.scheduleType ?: EvScheduleModel.ScheduleTypeV2.CHARGE,
            startTime = schedule.startTime.orEmpty(),
            endTime = schedule.endTime.orEmpty(),
            repeatSchedule = schedule.repeatSchedule ?: false,
            scheduledDays = schedule.scheduledDays ?: ScheduledDays(),
            chargeToFull = schedule.chargeToFull ?: false,
            elemPos = index,
            climateSettings = schedule.climateSettings ?: ScheduleClimateSettings(),
            climateParameters = EvScheduleModel.ScheduleV3ClimateParameters.PARAMS_NOT_SET,
        )
    }
}
