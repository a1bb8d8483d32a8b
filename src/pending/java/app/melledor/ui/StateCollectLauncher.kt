package app.melledor.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal suspend fun stateCollectLauncher(fragment: MelleDorFragment, scope: CoroutineScope) {
    val viewModel: MelleDorViewModel = fragment.getEcoViewModelOf()
    viewModel.screenState().collectLatest { state ->
        loadStates(scope, fragment, state)
    }
}
