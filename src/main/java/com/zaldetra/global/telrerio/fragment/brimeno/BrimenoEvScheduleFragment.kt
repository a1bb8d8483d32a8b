package com.zaldetra.global.telrerio.fragment.brimeno

import androidx.fragment.app.activityViewModels
import app.base.BaseFragment
import app.ev.schedule.EvChargeViewModel

/**
 * Charge and climate schedules of a Brimeno vehicle; the host activity saves them once the PIN is entered.
 */
class BrimenoEvScheduleFragment : BaseFragment() {

    private val viewModel: EvChargeViewModel by activityViewModels()

    override fun onResume() {
        super.onResume()
        viewModel.setSubmitActivated(viewModel.hasModifiedSchedules())
    }
}
