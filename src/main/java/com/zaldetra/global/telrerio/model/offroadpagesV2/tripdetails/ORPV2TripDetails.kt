/*
 * Serializable detail record for one trip, combining ORPLocation, ORPAddress and
 * ORPTrailPerformance from offroadpages with ORPBestDayPerformance for the best values.
 */
package com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails

import com.zaldetra.global.telrerio.model.offroadpages.ORPAddress
import com.zaldetra.global.telrerio.model.offroadpages.ORPLocation
import com.zaldetra.global.telrerio.model.offroadpages.ORPTrailPerformance
import com.zaldetra.global.telrerio.model.offroadpagesV2.ORPBestDayPerformance
import java.io.Serializable

data class ORPV2TripDetails(
    val tripId: String? = null,
    val segmentID: String? = null,
    val breadcrumbs: ArrayList<ORPV2BreadCrumbs>? = null,
    val startLocation: ORPLocation? = null,
    val endLocation: ORPLocation? = null,
    val tripPerformance: ORPTrailPerformance? = null,
    val bestPerformance: ORPBestDayPerformance? = null,
    val encodedTrailMap: ArrayList<String?>? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val duration: Long? = null,
    val distanceTraveled: Double? = null,
    val address: ORPAddress = ORPAddress(),
    val sessionId: String? = null,
) : Serializable {
    /**
     * Builds a new list without null entries on every read, and returns null only when
     * encodedTrailMap itself is null; for example ["a", null] gives ["a"].
     */
    val encodedTrailMaps: List<String>?
        get() = encodedTrailMap?.filterNotNull()
}
