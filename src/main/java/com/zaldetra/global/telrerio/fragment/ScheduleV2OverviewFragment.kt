package com.zaldetra.global.telrerio.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.core.android.common.viewmodel.ScheduleV2ViewModel
import com.fca.myconnect.fiat.R

/**
 * Overview of the V2 schedules; saving them requires the PIN, after which the schedules are sent.
 */
class ScheduleV2OverviewFragment : Fragment(R.layout.fragment_schedule_v2_overview) {

    private val viewModel: ScheduleV2ViewModel by activityViewModels()

    fun saveScheduleV2OnPinReceived(pin: String) {
        if (pin.isNotEmpty()) viewModel.saveSchedules()
    }
}
