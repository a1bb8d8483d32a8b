/*
 * One trip inside an ORPDay, with ids, a single encoded trail map string, timing, distance and
 * start and end points; unlike ORPV2Trips it is not Serializable.
 */
package com.zaldetra.global.telrerio.model.offroadpagesV2

import com.zaldetra.global.telrerio.model.offroadpages.ORPLocation

data class ORPDailyTrip(
    val tripId: String? = null,
    val segmentId: String? = null,
    val encodedTrailMap: String? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val duration: Long? = null,
    val distanceTraveled: Double? = null,
    val startLocation: ORPLocation? = null,
    val endLocation: ORPLocation? = null,
)
