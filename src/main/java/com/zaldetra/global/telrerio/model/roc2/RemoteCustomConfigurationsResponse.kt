/*
 * Carries an optional HVAC configuration: a target temperature and its
 * AsyncOperationApi.TemperatureUOM unit, both nullable.
 */
package com.zaldetra.global.telrerio.model.roc2

import com.zaldetra.global.telrerio.model.AsyncOperationApi

data class RemoteCustomConfigurationsResponse(
    val hvac: HvacConfiguration? = null,
) {
    data class HvacConfiguration(
        val targetTemp: Double? = null,
        val temperatureUOM: AsyncOperationApi.TemperatureUOM? = null,
    )
}
