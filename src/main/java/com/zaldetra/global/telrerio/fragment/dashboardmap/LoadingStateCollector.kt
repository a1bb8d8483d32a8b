/*
 * Mirrors each loading flag onto the screen: true shows the progress view and hides the reload
 * icon, false does the reverse.
 */
package com.zaldetra.global.telrerio.fragment.dashboardmap

import app.util.goneIf
import app.util.setInvisibleIf
import com.zaldetra.global.telrerio.databinding.FragmentDashboardMapBinding
import kotlinx.coroutines.flow.FlowCollector

internal class LoadingStateCollector(
    private val binding: FragmentDashboardMapBinding,
) : FlowCollector<Boolean> {
    override suspend fun emit(loading: Boolean) = Unit.also {
        binding.progressView.goneIf(!loading)
        binding.reloadIv.setInvisibleIf(loading)
    }

}
