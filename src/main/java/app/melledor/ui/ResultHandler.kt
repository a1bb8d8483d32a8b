/*
 * Updates the range text only for RangeValue states and ignores every other state.
 */
package app.melledor.ui

import app.vehicle.viewmodel.MelleDorState

internal suspend fun resultHandler(fragment: MelleDorFragment, result: MelleDorState) {
    when (result) {
        is MelleDorState.RangeValue -> {
            // Reads the fragment's current selection so it can be passed to updateRangeTextOf
            // together with the new range.
            val selectedText = fragment.getSelectedRangeOf()
            val rangeSettingsState = result
            fragment.updateRangeTextOf(selectedText, rangeSettingsState)
        }
        else -> Unit
    }
}
