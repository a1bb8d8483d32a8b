/*
 * Passes vehicleStateFlow values to VehicleStateLambda; collectLatest cancels handling of an older
 * state once a newer one arrives.
 */
package com.zaldetra.global.telrerio.fragment.digitalkey

import kotlinx.coroutines.flow.collectLatest

class CollectVehicleStateLambda(private val fragment: DigitalKeyFragment) {

    suspend operator fun invoke() {
        DigitalKeyFragment.getViewModelFrom(fragment).vehicleStateFlow.collectLatest(VehicleStateLambda(fragment)::invoke)
    }
}
