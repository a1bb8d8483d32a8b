package com.zaldetra.global.telrerio.fragment.serviceandmaintenance

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import app.recall.adapter.RecallDetailFragment
import app.recall.viewmodel.ServiceSchedulerViewModel

/** Shows the details of the safety recall picked in the recall list of the selected vehicle. */
class ServiceAndMaintenanceRecallDetailFragment : RecallDetailFragment() {

    private val activityViewModel: ServiceSchedulerViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recallDetail = activityViewModel.recallLive.value
    }
}
