/*
 * Streams digital key state results from the view model into handleVehicleStateUpdate for the
 * dashboard.
 */
package com.zaldetra.global.telrerio.fragment

import app.data.repository.ApiResult
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState
import kotlinx.coroutines.flow.collectLatest

internal suspend fun DashboardWidgetFragment.collectKeyStateFlow() {
    // Suspends until the flow completes or the calling coroutine is cancelled.
    vehicleViewModel.digitalKeyStateFlow().collectLatest { result: ApiResult<DigitalKeyVehicleState?> ->
        handleVehicleStateUpdate(result)
    }
}
