/*
 * One route leg as an ordered list of RoutingPoint, empty by default.
 */
package com.zaldetra.global.telrerio.model.routing

data class RoutingLeg(
    val points: List<RoutingPoint> = emptyList(),
)
