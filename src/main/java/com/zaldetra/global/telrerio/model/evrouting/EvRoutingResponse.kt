/*
 * Response holding a list of routes, null when absent.
 */
package com.zaldetra.global.telrerio.model.evrouting

data class EvRoutingResponse(
    val routes: List<EvRoutingObj>? = null,
)
