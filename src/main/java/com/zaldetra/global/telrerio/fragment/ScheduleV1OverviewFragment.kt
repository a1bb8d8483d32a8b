/*
 * Lists V1 charge schedules using two view models. The fragment-scoped EvScheduleViewModel2
 * supplies the vehicle's schedules, which are copied into the activity-scoped ScheduleV1ViewModel
 * only while that list is empty, so edits made on the detail screen survive coming back here. The
 * shared list drives the rows. Tapping a row sets that wrapper's active flag before opening the
 * detail, and toggling a row sets the flag and reposts the list. Once any wrapper is active, the
 * host's action opens PIN entry, and saveScheduleV1OnPinReceived performs the save.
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
import app.core.android.shared.viewmodel.ScheduleV1ViewModel
import app.util.getLocalizedString
import app.util.goneIf
import app.vehicle.info.DriveAlertsDirections
import app.vehicle.viewmodel.EvScheduleViewModel2
import app.vehicle.viewmodel.ScheduleV1Wrapper
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.PinEntryPoint
import com.zaldetra.global.telrerio.activity.ScheduleV1Activity
import com.zaldetra.global.telrerio.fragment.schedule.ScheduleListAdapter
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * Overview of the V1 charge schedules: the vehicle's schedules, each opened to edit or switched on
 * to be sent; saving them requires the PIN, after which the schedules are sent.
 */
class ScheduleV1OverviewFragment : BaseFragment() {

    /**
     * Activity-scoped and shared with the detail screen.
     */
    private val viewModel: ScheduleV1ViewModel by activityViewModels()

    /**
     * Fragment-scoped; this is only the source of the vehicle's schedules.
     */
    private val scheduleViewModel: EvScheduleViewModel2 by viewModels()

    /**
     * Both callbacks receive the row's adapter position.
     */
    private val adapter = ScheduleListAdapter(::openSchedule, ::toggleSchedule)

    override fun onCreateView(
        inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_schedule_v1_overview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.schedule_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ScheduleV1OverviewFragment.adapter
        }
        val emptyLabel = view.findViewById<LocalizedTextView>(R.id.schedule_empty_label)
        emptyLabel.text = getLocalizedString(DSADF.dsadg("", ""))

        // Copies only while the shared list is null or empty, so a later result does not overwrite
        // local edits. A null result becomes an empty list.
        scheduleViewModel.scheduleResults.observe(viewLifecycleOwner) { schedules ->
            if (viewModel.schedules.value.isNullOrEmpty()) {
                viewModel.setSchedules(schedules.orEmpty().map { ScheduleV1Wrapper(it) })
            }
        }
        // Every repost, including those from the detail screen and from toggling, rebuilds all the
        // rows.
        viewModel.schedules.observe(viewLifecycleOwner) { wrappers ->
            emptyLabel.goneIf(wrappers.isNotEmpty())
            // Every row gets the same localized title. Missing times become empty strings, so a
            // start of 07:00 with no end shows as "07:00 - ".
            adapter.rows = wrappers.map {
                ScheduleListAdapter.Row(
                    getLocalizedString(DSADF.dsadg("", "")),
                    "${it.startTime.orEmpty()} - ${it.endTime.orEmpty()}",
                    it.isActive
                )
            }
            // Nothing here removes the save action once it has been shown.
            if (wrappers.any { it.isActive }) showSaveAction()
        }
    }

    private fun openSchedule(position: Int) {
        val wrappers = viewModel.schedules.value ?: return
        // Sets active only on the tapped index and clears it on every other wrapper, so at most
        // one is marked.
        wrappers.forEachIndexed { index, wrapper -> wrapper.active = index == position }
        findNavController().navigate(DriveAlertsDirections.goToScheduleDetails())
    }

    /**
     * An out-of-range position changes nothing, but the list is still reposted.
     */
    private fun toggleSchedule(position: Int, active: Boolean) {
        val wrappers = viewModel.schedules.value ?: return
        wrappers.getOrNull(position)?.active = active
        viewModel.setSchedules(wrappers)
    }

    private fun showSaveAction() {
        (hostActivity as? ScheduleV1Activity)?.setupActionButton(getLocalizedString(DSADF.dsadg("", ""))) {
            // The action itself saves nothing; it only asks for the PIN.
            hostActivity.showPinEntry(PinEntryPoint.DEFAULT, this)
        }
    }

    fun saveScheduleV1OnPinReceived(pin: String) {
        // An empty PIN is ignored and nothing is saved.
        if (pin.isNotEmpty()) viewModel.saveSchedules()
    }
}
