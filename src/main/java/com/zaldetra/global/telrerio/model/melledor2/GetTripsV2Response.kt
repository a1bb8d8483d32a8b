/*
 * Wraps an optional list of MelleDorModel.TripV2 items, null by default.
 */
package com.zaldetra.global.telrerio.model.melledor2

import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel

data class GetTripsV2Response(
    val trips: List<MelleDorModel.TripV2>? = null,
)
