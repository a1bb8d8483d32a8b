package app.melledor.ui

import app.domain.ecocoaching.EcoCoachingState
import app.util.goneIf
import kotlinx.coroutines.flow.collectLatest

internal suspend fun rangeSettingsCollector(fragment: MelleDorFragment) {
    val viewModel: MelleDorViewModel = fragment.getEcoViewModelOf()
    viewModel.rangeSettings().collectLatest { state ->
        rangeSettingsRenderer(fragment, state)
    }
}

internal suspend fun TripReportFragment.RangeSettingsCollector(state: EcoCoachingState) {
    this@RangeSettingsCollector.binding.tripReportSelectedRangeDateEditText.goneIf(state == EcoCoachingState.MelleDorIDLE)
    this@RangeSettingsCollector.binding.tripReportSelectedRangeDateEditSpinner.goneIf(state == EcoCoachingState.MelleDorIDLE)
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
