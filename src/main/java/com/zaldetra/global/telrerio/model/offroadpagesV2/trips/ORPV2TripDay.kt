/*
 * Serializable day bucket with start and end times, day totals, best performance and that day's
 * ORPV2Trips list; same fields as ORPDay, but with Serializable trips.
 */
package com.zaldetra.global.telrerio.model.offroadpagesV2.trips

import com.zaldetra.global.telrerio.model.offroadpagesV2.ORPBestDayPerformance
import java.io.Serializable

data class ORPV2TripDay(
    val startTime: Long? = null,
    val endTime: Long? = null,
    val totalDayDuration: Long? = null,
    val totalDayDistance: Double? = null,
    val bestDayPerformance: ORPBestDayPerformance? = null,
    val trips: ArrayList<ORPV2Trips>? = null,
) : Serializable
