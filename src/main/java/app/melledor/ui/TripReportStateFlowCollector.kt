/*
 * Feeds each range-state value to the state handler; collectLatest cancels an unfinished handler
 * when a newer value arrives.
 */
package app.melledor.ui

import kotlinx.coroutines.flow.collectLatest

internal suspend fun TripReportFragment.TripReportStateFlowCollector() {
    viewModelOf.rangeState.collectLatest {
        TripReportStateCollector(it)
    }
}
