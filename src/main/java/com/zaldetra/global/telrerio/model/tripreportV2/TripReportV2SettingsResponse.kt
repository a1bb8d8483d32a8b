/*
 * Settings reply with the available currencies, the selected one and a cost per distance, all
 * optional.
 */
package com.zaldetra.global.telrerio.model.tripreportV2

import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripCurrency

data class TripReportV2SettingsResponse(
    val currencies: List<TripCurrency>? = null,
    val selectedCurrency: TripCurrency? = null,
    val costPerDistance: Double? = null,
)
