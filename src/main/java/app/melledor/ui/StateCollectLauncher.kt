/*
 * Hands each screen state to a newly built MelleDorStateCollector that uses the given scope.
 */
package app.melledor.ui

import app.vehicle.viewmodel.MelleDorViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal suspend fun stateCollectLauncher(fragment: MelleDorFragment, scope: CoroutineScope) {
    val viewModel: MelleDorViewModel = fragment.getEcoViewModelOf()
    // collectLatest cancels the previous invocation when a newer state arrives.
    viewModel.screenState().collectLatest { state ->
        MelleDorStateCollector(fragment, scope).invoke(state)
    }
}
