/*
 * Holds one day's eco scores keyed by Long and kept sorted by key, with a mutable first timestamp.
 */
package com.zaldetra.global.telrerio.model.melledor2

import java.util.SortedMap

data class Eco2DayTripsForChartV2(
    val dateString: String,
    var dateFirstTimestamp: Long,
    val ecoScoreMap: SortedMap<Long, Int>,
)
