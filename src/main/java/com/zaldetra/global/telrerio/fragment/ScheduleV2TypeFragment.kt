/*
 * Applies a chosen type to a wrapper in the activity-scoped ScheduleV2ViewModel, selects that
 * wrapper and opens the detail screen. isNewSchedule comes from the navigation arguments.
 * scheduleAdded ensures that this fragment instance adds at most one wrapper, so coming back and
 * choosing again retypes the added wrapper instead of adding a second one.
 */
package com.zaldetra.global.telrerio.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.core.android.common.viewmodel.ScheduleV2ViewModel
import app.util.getLocalizedString
import app.vehicle.info.ScheduleV2Navigation
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.EvScheduleModel.ScheduleTypeV2
import com.zaldetra.global.telrerio.model.ScheduleWrapperV2
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF

/**
 * Choice of a V2 schedule's type (charge or climate): a new schedule of that type is added, or the
 * opened one takes the type; then the schedule's detail opens.
 */
class ScheduleV2TypeFragment : BaseFragment() {

    private val viewModel: ScheduleV2ViewModel by activityViewModels()

    /**
     * Read from the arguments on every access; missing arguments or a missing key count as false.
     */
    private val isNewSchedule: Boolean
        get() = arguments?.getBoolean(DSADF.dsadg("", ""), false) ?: false

    /**
     * Set once a new wrapper has been appended; after that, choices replace that wrapper's type.
     */
    private var scheduleAdded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_schedule_ev20_choose_type, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LocalizedButton>(R.id.schedule_type_charge).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener { chooseType(ScheduleTypeV2.CHARGE) }
        }
        view.findViewById<LocalizedButton>(R.id.schedule_type_climate).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener { chooseType(ScheduleTypeV2.CLIMATE) }
        }
    }

    private fun chooseType(type: ScheduleTypeV2) {
        // Works on a mutable copy, and the copy is then posted as the new list.
        val wrappers = viewModel.scheduleWrappers().value.orEmpty().toMutableList()
        val current = viewModel.currentSchedule()
        // Is -1 when there is no current schedule or it is not in the list.
        val index = wrappers.indexOf(current)
        // Appends when a new schedule has not been added yet, or when the current one is not
        // found. The new wrapper's elemPos is the list size, so with three wrappers it gets 3 and
        // goes at index 3. Otherwise the current wrapper is copied with the new type and put at
        // its index; the !! holds there because an index of 0 or more means it was found.
        val schedule = if ((isNewSchedule && !scheduleAdded) || index < 0) {
            ScheduleWrapperV2(scheduleType = type, elemPos = wrappers.size)
                .also { wrappers.add(it) }
                .also { scheduleAdded = true }
        } else {
            current!!.copy(scheduleType = type).also { wrappers[index] = it }
        }
        // Set after creating or copying the wrapper, so the overview sees it as changed.
        schedule.isModified = true
        viewModel.setScheduleWrappers(wrappers)
        // Selecting the posted object means the detail screen edits the wrapper that is actually
        // in the list.
        viewModel.selectSchedule(schedule)
        findNavController().navigate(ScheduleV2Navigation.openDetailFragment())
    }
}
