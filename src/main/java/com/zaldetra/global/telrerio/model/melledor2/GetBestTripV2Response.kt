/*
 * Wraps an optional MelleDorModel.TripSummaryV2, null when none is supplied.
 */
package com.zaldetra.global.telrerio.model.melledor2

import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel

data class GetBestTripV2Response(
    val tripSummary: MelleDorModel.TripSummaryV2? = null,
)
