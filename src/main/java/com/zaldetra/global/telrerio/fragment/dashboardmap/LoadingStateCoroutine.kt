/*
 * Suspends while collecting the view model's loadingState LiveData as a flow, handing each value
 * to LoadingStateCollector until the calling coroutine is cancelled.
 */
package com.zaldetra.global.telrerio.fragment.dashboardmap

import androidx.lifecycle.asFlow
import com.zaldetra.global.telrerio.databinding.FragmentDashboardMapBinding

internal object LoadingStateCoroutine {
    suspend fun DashboardMapFragment.run(binding: FragmentDashboardMapBinding) {
        viewModel.loadingState.asFlow().collect(LoadingStateCollector(binding))
    }
}
