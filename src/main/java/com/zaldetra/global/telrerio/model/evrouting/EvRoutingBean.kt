/*
 * Bundles a poi, a destination address and a route.
 */
package com.zaldetra.global.telrerio.model.evrouting

data class EvRoutingBean(
    val poi: String? = null,
    val toAddress: String? = null,
    val evRoute: EvRoutingObj? = null,
)
