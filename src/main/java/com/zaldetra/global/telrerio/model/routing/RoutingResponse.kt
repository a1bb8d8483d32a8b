/*
 * Holds an optional list of RoutingObj routes.
 */
package com.zaldetra.global.telrerio.model.routing

data class RoutingResponse(
    val routes: List<RoutingObj>? = null,
)
