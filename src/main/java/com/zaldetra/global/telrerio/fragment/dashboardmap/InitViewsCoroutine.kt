/*
 * Fills the dashboard map header texts and the reload icon description, hides the progress view,
 * then launches two collectors in uiScope: one showing the route destination and one driving the
 * progress and reload views from the loading state.
 */
package com.zaldetra.global.telrerio.fragment.dashboardmap

import app.util.getLocalizedString
import app.util.gone
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.FragmentDashboardMapBinding
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal object InitViewsCoroutine {
    fun DashboardMapFragment.run(uiScope: CoroutineScope): Job {
        val binding = binding
        binding.sectionTitleTv.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.sectionSubtitleTv.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.reloadIv.setViewDescription(resources.getTextArray(R.array.V_L_003))
        setupViews()
        binding.progressView.gone()
        uiScope.launch {
            with(RouteDestinationCoroutine) { this@run.run(binding) }
        }
        // Only the loading-state job is returned; the route-destination job is tied to uiScope
        // alone.
        return uiScope.launch { with(LoadingStateCoroutine) { this@run.run(binding) } }
    }
}
