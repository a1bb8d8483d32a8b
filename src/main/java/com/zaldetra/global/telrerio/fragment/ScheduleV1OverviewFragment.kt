package com.zaldetra.global.telrerio.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.core.android.shared.viewmodel.ScheduleV1ViewModel

/**
 * Overview of the V1 charge schedules; saving them requires the PIN, after which the schedules are sent.
 */
class ScheduleV1OverviewFragment : Fragment() {

    private val viewModel: ScheduleV1ViewModel by activityViewModels()

    fun saveScheduleV1OnPinReceived(pin: String) {
        if (pin.isNotEmpty()) viewModel.saveSchedules()
    }
}
