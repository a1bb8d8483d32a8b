package com.zaldetra.global.telrerio.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.vehicle.viewmodel.ScheduleV3ViewModel
import com.fca.myconnect.fiat.R

/**
 * Overview of the V3 schedules; saving them requires the PIN, after which the schedules are sent.
 */
class ScheduleV3OverviewFragment : Fragment(R.layout.fragment_schedule_v3_overview) {

    private val viewModel: ScheduleV3ViewModel by activityViewModels()

    fun saveScheduleV3OnPinReceived(pin: String) {
        if (pin.isNotEmpty()) viewModel.saveSchedules()
    }
}
