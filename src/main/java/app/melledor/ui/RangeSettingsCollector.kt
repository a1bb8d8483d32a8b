package app.melledor.ui

import kotlinx.coroutines.flow.collectLatest

internal suspend fun rangeSettingsCollector(fragment: MelleDorFragment) {
    val viewModel: MelleDorViewModel = fragment.getEcoViewModelOf()
    viewModel.rangeSettings().collectLatest { state ->
        rangeSettingsRenderer(fragment, state)
    }
}
