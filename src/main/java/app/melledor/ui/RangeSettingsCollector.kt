/*
 * Keeps the range-setting widgets in step with the selected range. rangeSettingsCollector relays
 * each view-model state to rangeSettingsRenderer, and the TripReportFragment extension applies the
 * same rules to that fragment's binding.
 */
package app.melledor.ui

import app.vehicle.viewmodel.MelleDorViewModel
import app.vehicle.viewmodel.MelleDorState
import app.util.goneIf
import kotlinx.coroutines.flow.collectLatest

internal suspend fun rangeSettingsCollector(fragment: MelleDorFragment) {
    val viewModel: MelleDorViewModel = fragment.getEcoViewModelOf()
    viewModel.rangeSettings().collectLatest { state ->
        rangeSettingsRenderer(fragment, state)
    }
}

internal suspend fun TripReportFragment.RangeSettingsCollector(state: MelleDorState) {
    // Only RangeNone passes true to goneIf, and both date widgets get the same condition.
    this@RangeSettingsCollector.binding.tripReportSelectedRangeDateEditText.goneIf(state == MelleDorState.RangeNone)
    this@RangeSettingsCollector.binding.tripReportSelectedRangeDateEditSpinner.goneIf(state == MelleDorState.RangeNone)
    // The fragment applies the state before the range image's selection is set.
    this@RangeSettingsCollector.applyRangeSelection(state)
    // Maps the state to a selection index: week is 1, month is 2, year is 3, and RangeNone or any
    // other state is 0.
    this@RangeSettingsCollector.binding.tripReportRangeSettingsImage.setSelection(
        when (state) {
            is MelleDorState.RangeValue.RangeWeek -> 1
            is MelleDorState.RangeValue.RangeMonth -> 2
            is MelleDorState.RangeValue.RangeYear -> 3
            else -> 0
        }
    )
}
