/*
 * Raw schedule results from EvScheduleViewModel2 are wrapped as ScheduleV1Wrapper and handed to
 * ScheduleV1ViewModel, whose schedules LiveData drives the time text and the switch. A switch
 * toggle changes the first wrapper and asks the host for a PIN. The host later calls
 * onPinReceived, which saves the schedules when a token came back.
 */
package com.zaldetra.global.telrerio.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import app.base.BaseFragment
import app.core.android.shared.viewmodel.ScheduleV1ViewModel
import app.util.getLocalizedString
import app.util.goneIf
import app.util.launchActivitySlideIn
import app.vehicle.viewmodel.EvScheduleViewModel2
import app.vehicle.viewmodel.ScheduleV1Wrapper
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.PinEntryPoint
import com.zaldetra.global.telrerio.activity.ScheduleV1Activity
import com.xtn.seapsdk.DSADF

/**
 * The dashboard's V1 charge schedule card: the vehicle's first schedule with its switch; a tap opens
 * the schedules, switching one on asks for the PIN, after which the schedules are sent.
 */
class DashboardScheduleV1Fragment : BaseFragment() {

    /**
     * Source of the raw schedule results observed in onViewCreated.
     */
    private val scheduleViewModel: EvScheduleViewModel2 by viewModels()

    /**
     * Holds the wrapped schedules the card shows and saves them after PIN entry.
     */
    private val viewModel: ScheduleV1ViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_dashboard_schedule_v1, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.schedule_title)
        val time = view.findViewById<TextView>(R.id.schedule_time)
        val switch = view.findViewById<SwitchCompat>(R.id.schedule_switch)
        title.text = getLocalizedString(DSADF.dsadg("", ""))
        view.setOnClickListener { launchActivitySlideIn(ScheduleV1Activity::class.java) }

        // Every new result is wrapped afresh and passed on, and a null result becomes an empty
        // list.
        scheduleViewModel.scheduleResults.observe(viewLifecycleOwner) { schedules ->
            viewModel.setSchedules(schedules.orEmpty().map { ScheduleV1Wrapper(it) })
        }
        viewModel.schedules.observe(viewLifecycleOwner) { wrappers ->
            val first = wrappers.firstOrNull()
            // Joins start and end, with a missing one shown as empty, e.g. "08:00" and null give
            // "08:00 - "; with no schedule the localized fallback text is shown.
            time.text = first?.let { "${it.startTime.orEmpty()} - ${it.endTime.orEmpty()}" }
                ?: getLocalizedString(DSADF.dsadg("", ""))
            switch.goneIf(first == null)
            // The listener is removed before isChecked is set, so the programmatic change does not
            // open the PIN prompt; it is attached again right after.
            switch.setOnCheckedChangeListener(null)
            switch.isChecked = first?.isActive == true
            // A user toggle sets the first wrapper's active flag at once, before any PIN, then
            // asks the host activity for the PIN, with this fragment passed along.
            switch.setOnCheckedChangeListener { _, checked ->
                first?.active = checked
                hostActivity.showPinEntry(PinEntryPoint.DEFAULT, this)
            }
        }
    }

    /**
     * Only a non-empty token leads to saveSchedules; with an empty one, nothing is saved.
     */
    fun onPinReceived(pinToken: String) {
        if (pinToken.isNotEmpty()) viewModel.saveSchedules()
    }
}
