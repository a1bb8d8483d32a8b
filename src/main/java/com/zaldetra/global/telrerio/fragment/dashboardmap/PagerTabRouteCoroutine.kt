/*
 * Picks the loader for the page class at the pager's current index and calls it on the fragment.
 */
package com.zaldetra.global.telrerio.fragment.dashboardmap

import app.dashboard.evrouting.DashboardLocationFragment
import app.dashboard.evrouting.EvRoutingFragment

internal object PagerTabRouteCoroutine {
    // Loads the content of the page currently shown in the pager.
    suspend fun DashboardMapFragment.run() {
        // getOrNull yields null for an index outside pages, which, like an unknown class, hits the
        // else branch and loads nothing.
        val pageClass = pagerAdapter.pages.getOrNull(binding.pager.currentItem)
        when (pageClass) {
            DashboardLocationFragment::class.java -> DashboardMapFragment::loadLocationTab
            EvRoutingFragment::class.java -> DashboardMapFragment::loadEvRoutingTab
            else -> null
        }?.invoke(this)
    }
}
