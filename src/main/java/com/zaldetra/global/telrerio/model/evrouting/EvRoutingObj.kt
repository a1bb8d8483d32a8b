/*
 * A route made of legs, each with an encoded polyline and a summary of length, travel time and the
 * charging stop at its end. All defaults are empty, so a bare instance has no legs.
 */
package com.zaldetra.global.telrerio.model.evrouting

data class EvRoutingObj(
    val legs: List<Leg> = emptyList(),
) {
    data class Leg(
        val encodedPolyline: String = "",
        val summary: Summary = Summary(),
    )

    data class Summary(
        val lengthInMeters: Double? = null,
        val travelTimeInSeconds: Int? = null,
        val chargingInformationAtEndOfLeg: EvRoutingChargingInformationAtEndOfLeg? = null,
    )
}
