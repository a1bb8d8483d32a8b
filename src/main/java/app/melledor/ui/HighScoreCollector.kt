/*
 * Passes each best-trip result from the view model to highScoreRenderer, and cancels a render
 * still running when a newer result arrives.
 */
package app.melledor.ui

import app.vehicle.viewmodel.MelleDorViewModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun highScoreCollector(fragment: MelleDorFragment) {
    val viewModel: MelleDorViewModel = fragment.getEcoViewModelOf()
    viewModel.bestTripResult().collectLatest { result ->
        highScoreRenderer(fragment, result)
    }
}
