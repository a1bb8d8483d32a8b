/*
 * A route made of legs, each joining a start Point to an end Point; there are no legs by default.
 */
package com.zaldetra.global.telrerio.model.tripreport

import com.zaldetra.global.telrerio.model.utils.Point

data class TripRouteTrace(
    val legs: List<Leg> = emptyList(),
) {
    data class Leg(
        val startPoint: Point,
        val endPoint: Point,
    )
}
