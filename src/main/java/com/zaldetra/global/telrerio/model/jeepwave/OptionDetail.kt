/*
 * One contract option with start and expiry as numbers, and total and remaining counts of oil
 * changes and tire rotations kept as doubles.
 */
package com.zaldetra.global.telrerio.model.jeepwave

import java.io.Serializable

data class OptionDetail(
    val optionStartDate: Long? = null,
    val optionExpiryDate: Long? = null,
    val totalOilChanges: Double? = null,
    val remainingOilChanges: Double? = null,
    val totalTireRotation: Double? = null,
    val remainingTireRotation: Double? = null,
) : Serializable
