/*
 * Serializable week of opening hours with one nullable entry per day, from Sunday to Saturday. A
 * day can be null or be marked closed through OpeningHours.closed.
 */
package com.zaldetra.global.telrerio.model.dealer

import java.io.Serializable

data class OpeningDays(
    val sunday: OpeningHours? = null,
    val monday: OpeningHours? = null,
    val tuesday: OpeningHours? = null,
    val wednesday: OpeningHours? = null,
    val thursday: OpeningHours? = null,
    val friday: OpeningHours? = null,
    val saturday: OpeningHours? = null,
) : Serializable
