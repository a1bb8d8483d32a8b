/*
 * Serializable full trip record combining address, start and end locations, timing, distance, two
 * ORPTrailPerformance values, breadcrumbs and one encoded trail map string.
 */
package com.zaldetra.global.telrerio.model.offroadpages

import java.io.Serializable

data class ORPTrip(
    val tripId: String? = null,
    val segmentId: String? = null,
    val address: ORPAddress = ORPAddress(),
    val startLocation: ORPLocation? = null,
    val endLocation: ORPLocation? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val duration: Long? = null,
    val distanceTraveled: Double? = null,
    val tripPerformance: ORPTrailPerformance? = null,
    val bestPerformance: ORPTrailPerformance? = null,
    val breadcrumbs: List<ORPBreadCrumb>? = null,
    val encodedTrailMap: String? = null,
) : Serializable
