/*
 * Updates the range label from range-value states using the fragment's range options; every other
 * state is ignored.
 */
package app.melledor.ui

import app.vehicle.viewmodel.MelleDorState

internal suspend fun TripReportFragment.TripReportStateCollector(it: MelleDorState) {
    if (it is MelleDorState.RangeValue) {
        val rangeOptions = this@TripReportStateCollector.rangeOptions
        this@TripReportStateCollector.updateRangeLabel(rangeOptions, it.start, it.end)
    }
}
