package com.zaldetra.global.telrerio.fragment

import app.core.common.base.data.ApiResult
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState
import kotlinx.coroutines.flow.collectLatest

internal suspend fun DashboardWidgetFragment.collectKeyStateFlow() {
    vehicleViewModel.vehicleStateFlow().collectLatest { result: ApiResult<DigitalKeyVehicleState?> ->
        handleVehicleStateUpdate(result)
    }
}
