/*
 * Range response holding a timestamp, the display state, the remaining range with its unit, and a
 * polygon as nested lists of doubles.
 */
package com.zaldetra.global.telrerio.model.dynamicRangeMap

data class DynamicRangeResponse(
    val timestamp: Long? = null,
    val displayMap: DisplayMap? = null,
    val polygon: List<List<Double>>? = null,
    val remainingRange: Double? = null,
    val rangeUnit: String? = null,
)
