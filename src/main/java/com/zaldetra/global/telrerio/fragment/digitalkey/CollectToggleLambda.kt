/*
 * Shows or hides the loader from loadingFlow; collectLatest cancels an unfinished toggle once a
 * newer value arrives.
 */
package com.zaldetra.global.telrerio.fragment.digitalkey

import kotlinx.coroutines.flow.collectLatest

class CollectToggleLambda(private val fragment: DigitalKeyFragment) {

    suspend operator fun invoke() {
        DigitalKeyFragment.getViewModelFrom(fragment).loadingFlow.collectLatest(BooleanToggleLambda(fragment)::invokeWithFlag)
    }
}
