/*
 * One route: a Summary of length in meters and travel time in seconds, both zero by default, plus
 * its legs.
 */
package com.zaldetra.global.telrerio.model.routing

data class RoutingObj(
    val summary: Summary = Summary(),
    val legs: List<RoutingLeg> = emptyList(),
) {
    data class Summary(
        val lengthInMeters: Double = 0.0,
        val travelTimeInSeconds: Int = 0,
    )
}
