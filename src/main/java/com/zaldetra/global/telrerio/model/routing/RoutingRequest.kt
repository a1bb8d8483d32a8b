/*
 * Route query from origin to destination; both points are required.
 */
package com.zaldetra.global.telrerio.model.routing

data class RoutingRequest(
    val origin: RoutingPoint,
    val destination: RoutingPoint,
)
