/*
 * Lists V2 charge and climate schedules. The fragment-scoped EvScheduleViewModel supplies the
 * vehicle's schedules, which are converted by toWrapper into the activity-scoped
 * ScheduleV2ViewModel only while that list is empty, so local edits survive. Adding goes through
 * the type screen, and opening a row first selects its wrapper in the shared view model. Any
 * toggle or edit flags a wrapper modified. Once a wrapper is flagged, the host's save action asks
 * for the PIN, and saveScheduleV2OnPinReceived saves only when the PIN is non-empty.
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
import app.core.android.common.viewmodel.ScheduleV2ViewModel
import app.util.getLocalizedString
import app.util.goneIf
import app.vehicle.info.ScheduleV2Navigation
import app.vehicle.viewmodel.EvScheduleViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.PinEntryPoint
import com.zaldetra.global.telrerio.activity.ScheduleV2Activity
import com.zaldetra.global.telrerio.fragment.schedule.ScheduleListAdapter
import com.zaldetra.global.telrerio.model.EvScheduleModel
import com.zaldetra.global.telrerio.model.ScheduleModel.ScheduledDays
import com.zaldetra.global.telrerio.model.ScheduleWrapperV2
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * Overview of the V2 charge and climate schedules: each opened to edit or switched on or off, and a
 * new one added by its type; saving them requires the PIN, after which the schedules are sent.
 */
class ScheduleV2OverviewFragment : BaseFragment() {

    /**
     * Activity-scoped and shared with the type and detail screens.
     */
    private val viewModel: ScheduleV2ViewModel by activityViewModels()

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
    ): View = inflater.inflate(R.layout.fragment_schedule_v2_overview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.schedule_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ScheduleV2OverviewFragment.adapter
        }
        val emptyLabel = view.findViewById<LocalizedTextView>(R.id.schedule_empty_label)
        emptyLabel.text = getLocalizedString(DSADF.dsadg("", ""))
        view.findViewById<LocalizedButton>(R.id.schedule_add).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            // Passes true so the type screen creates a new schedule instead of retyping an
            // existing one.
            setOnClickListener { findNavController().navigate(ScheduleV2Navigation.openTypeFragment(true)) }
        }

        // A null result is skipped, and the vehicle's list is copied only while the shared list is
        // null or empty, so later results do not discard edits.
        scheduleViewModel.scheduleV2.observe(viewLifecycleOwner) { schedules ->
            if (schedules != null && viewModel.scheduleWrappers().value.isNullOrEmpty()) {
                viewModel.setScheduleWrappers(schedules.mapIndexed(::toWrapper))
            }
        }
        viewModel.scheduleWrappers().observe(viewLifecycleOwner) { wrappers ->
            emptyLabel.goneIf(wrappers.isNotEmpty())
            // Climate schedules get one localized title and all other types get another. Missing
            // times show as empty strings.
            adapter.rows = wrappers.map {
                ScheduleListAdapter.Row(
                    if (it.scheduleType == EvScheduleModel.ScheduleTypeV2.CLIMATE) {
                        getLocalizedString(DSADF.dsadg("", ""))
                    } else {
                        getLocalizedString(DSADF.dsadg("", ""))
                    },
                    "${it.startTime.orEmpty()} - ${it.endTime.orEmpty()}",
                    it.enableScheduleType
                )
            }
            // The save action appears once any wrapper reports a modification.
            if (wrappers.any { it.isModified() }) showSaveAction()
        }
    }

    private fun openSchedule(position: Int) {
        // An out-of-range position returns before navigating, so the detail screen never opens
        // without a selection.
        viewModel.selectSchedule(viewModel.scheduleWrappers().value?.getOrNull(position) ?: return)
        findNavController().navigate(ScheduleV2Navigation.openDetailFragment())
    }

    private fun toggleSchedule(position: Int, enabled: Boolean) {
        val wrappers = viewModel.scheduleWrappers().value ?: return
        // Both the enabled state and the modified flag are set, so the save action appears on the
        // repost.
        wrappers.getOrNull(position)?.apply {
            enableScheduleType = enabled
            isModified = true
        }
        viewModel.setScheduleWrappers(wrappers)
    }

    private fun showSaveAction() {
        (hostActivity as? ScheduleV2Activity)?.setSaveAction(getLocalizedString(DSADF.dsadg("", ""))) {
            // The action only asks for the PIN; saving happens in saveScheduleV2OnPinReceived.
            hostActivity.showPinEntry(PinEntryPoint.DEFAULT, this)
        }
    }

    fun saveScheduleV2OnPinReceived(pin: String) {
        // An empty PIN is ignored.
        if (pin.isNotEmpty()) viewModel.saveSchedules()
    }

    companion object {
        /**
         * Null optional fields get defaults: repeat and charge to full become false and days
         * become an empty ScheduledDays. The times are kept as they are, which may be null.
         * elemPos records the position in the vehicle's list, so the third schedule gets elemPos
         * 2.
         */
        private fun toWrapper(index: Int, schedule: EvScheduleModel.ScheduleV2) = ScheduleWrapperV2(
            enableScheduleType = schedule.enableScheduleType,
            scheduleType = schedule.scheduleType,
            startTime = schedule.startTime,
            endTime = schedule.endTime,
            repeatSchedule = schedule.repeatSchedule ?: false,
            scheduledDays = schedule.scheduledDays ?: ScheduledDays(),
            chargeToFull = schedule.chargeToFull ?: false,
            elemPos = index,
        )
    }
}
