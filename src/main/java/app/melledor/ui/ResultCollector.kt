/*
 * Relays each selected-range state to resultHandler, and cancels an unfinished call when a newer
 * state arrives.
 */
package app.melledor.ui

import app.vehicle.viewmodel.MelleDorViewModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun resultCollector(fragment: MelleDorFragment) {
    val viewModel: MelleDorViewModel = fragment.getEcoViewModelOf()
    viewModel.selectedRange().collectLatest { result ->
        resultHandler(fragment, result)
    }
}
