/*
 * Stores the chosen waypoint index on the fragment, then refreshes its trip detail card from
 * filteredBreadCrumbsList.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

class WayPointIndexLambda(private val fragment: OffRoadPagesV2SmoothTrackFragment) {
    suspend fun invokeWithIndex(index: Int) {
        fragment.selectedWayPointIndex = index
        fragment.setTripDetailCardData(fragment.filteredBreadCrumbsList)
    }
}
