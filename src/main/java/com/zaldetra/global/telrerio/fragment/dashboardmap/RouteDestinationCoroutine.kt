/*
 * Keeps the section info text in step with the view model's evRoutingBean while the calling
 * coroutine runs.
 */
package com.zaldetra.global.telrerio.fragment.dashboardmap

import androidx.lifecycle.asFlow
import com.zaldetra.global.telrerio.databinding.FragmentDashboardMapBinding

internal object RouteDestinationCoroutine {
    suspend fun DashboardMapFragment.run(binding: FragmentDashboardMapBinding) {
        val routeDestinationFlow = viewModel.evRoutingBean.asFlow()
        routeDestinationFlow.collect(ToAddressCollector(binding))
    }
}
