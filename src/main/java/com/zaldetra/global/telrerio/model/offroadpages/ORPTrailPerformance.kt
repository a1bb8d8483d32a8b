/*
 * Serializable extremes for a trip: maximum roll and pitch, and the highest and lowest altitude.
 */
package com.zaldetra.global.telrerio.model.offroadpages

import java.io.Serializable

data class ORPTrailPerformance(
    val maxRoll: Double? = null,
    val maxPitch: Double? = null,
    val maxAltitude: Double? = null,
    val minAltitude: Double? = null,
) : Serializable
