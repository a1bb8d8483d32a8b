package app.melledor.ui

import app.domain.ecocoaching.EcoCoachingState
import app.util.setGoneIf

internal suspend fun TripReportFragment.RangeSettingsCollector(state: EcoCoachingState) {
    this@RangeSettingsCollector.binding.tripReportSelectedRangeDateEditText.setGoneIf(state == EcoCoachingState.MelleDorIDLE)
    this@RangeSettingsCollector.binding.tripReportSelectedRangeDateEditSpinner.setGoneIf(state == EcoCoachingState.MelleDorIDLE)
    this@RangeSettingsCollector.onRangeStateChanged(state)
    this@RangeSettingsCollector.binding.tripReportRangeSettingsImage.setSelection(
        when (state) {
            is EcoCoachingState.RangeValue.RangeWeek -> 1
            is EcoCoachingState.RangeValue.RangeMonth -> 2
            is EcoCoachingState.RangeValue.RangeYear -> 3
            else -> 0
        }
    )
}
