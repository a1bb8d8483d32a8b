/*
 * Latitude and longitude pair, both nullable, used for route points and requests.
 */
package com.zaldetra.global.telrerio.model.routing

data class RoutingPoint(
    val latitude: Double? = null,
    val longitude: Double? = null,
)
