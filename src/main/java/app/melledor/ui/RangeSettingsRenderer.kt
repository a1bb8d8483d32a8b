/*
 * Applies a range state to MelleDorFragment's binding. It passes RangeNone as the goneIf condition
 * for the date widgets, forwards the state to the fragment, and selects the matching range index.
 */
package app.melledor.ui

import app.util.goneIf
import app.vehicle.viewmodel.MelleDorState
import com.xtn.seapsdk.DSADF

internal suspend fun rangeSettingsRenderer(fragment: MelleDorFragment, it: MelleDorState) {
    // Throws rather than rendering when getBindingOf returns null.
    val mdmResources = fragment.getBindingOf()
        ?: throw UninitializedPropertyAccessException(DSADF.dsadg("", ""))
    with(mdmResources) {
        melleDorSelectedRangeDateEditText.goneIf(it == MelleDorState.RangeNone)
        melleDorSelectedRangeDateEditSpinner.goneIf(it == MelleDorState.RangeNone)
        fragment.onEcoStateOf(it)
        // Uses the same index order as the TripReportFragment variant: week 1, month 2, year 3,
        // otherwise 0.
        melleDorRangeSettingsImage.setSelection(
            when (it) {
                is MelleDorState.RangeValue.RangeWeek -> 1
                is MelleDorState.RangeValue.RangeMonth -> 2
                is MelleDorState.RangeValue.RangeYear -> 3
                else -> 0
            },
        )
    }
}
