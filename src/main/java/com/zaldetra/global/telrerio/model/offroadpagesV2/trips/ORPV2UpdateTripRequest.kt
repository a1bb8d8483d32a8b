/*
 * Request body carrying only an optional new trip name.
 */
package com.zaldetra.global.telrerio.model.offroadpagesV2.trips

data class ORPV2UpdateTripRequest(
    val name: String? = null,
)
