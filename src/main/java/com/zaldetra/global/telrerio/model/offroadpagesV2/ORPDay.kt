/*
 * One day's totals and best performance, together with that day's ORPDailyTrip list, which may be
 * null.
 */
package com.zaldetra.global.telrerio.model.offroadpagesV2

data class ORPDay(
    val startTime: Long? = null,
    val endTime: Long? = null,
    val totalDayDuration: Long? = null,
    val totalDayDistance: Double? = null,
    val bestDayPerformance: ORPBestDayPerformance? = null,
    val trips: List<ORPDailyTrip>? = null,
)
