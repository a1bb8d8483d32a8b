/*
 * Serializable best values for a day: maximum roll, pitch and altitude, all nullable.
 */
package com.zaldetra.global.telrerio.model.offroadpagesV2

import java.io.Serializable

data class ORPBestDayPerformance(
    val maxRoll: Double? = null,
    val maxPitch: Double? = null,
    val maxAltitude: Double? = null,
) : Serializable
