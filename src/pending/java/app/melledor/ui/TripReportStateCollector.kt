package app.melledor.ui

import app.domain.ecocoaching.EcoCoachingState

internal suspend fun TripReportFragment.TripReportStateCollector(it: EcoCoachingState) {
    if (it is EcoCoachingState.RangeValue) {
        val rangeOptions = this@TripReportStateCollector.rangeOptions
        this@TripReportStateCollector.updateRangeLabelFromState(rangeOptions, it.start, it.end)
    }
}
