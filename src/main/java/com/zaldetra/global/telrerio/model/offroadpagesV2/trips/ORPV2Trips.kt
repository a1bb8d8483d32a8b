/*
 * Serializable trip entry inside an ORPV2TripDay, holding a list of encoded trail maps and a
 * sessionId.
 */
package com.zaldetra.global.telrerio.model.offroadpagesV2.trips

import com.zaldetra.global.telrerio.model.offroadpages.ORPLocation
import java.io.Serializable

data class ORPV2Trips(
    val tripId: String? = null,
    val segmentId: String? = null,
    val trailMap: ArrayList<String>? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val duration: Long? = null,
    val distanceTraveled: Double? = null,
    val startLocation: ORPLocation? = null,
    val endLocation: ORPLocation? = null,
    val sessionId: String? = null,
) : Serializable {
    /**
     * Returns trailMap itself as a read-only List under the same name ORPV2TripDetails uses; there
     * is no null filtering and no copy, and null stays null.
     */
    val encodedTrailMaps: List<String>?
        get() = trailMap
}
