/*
 * One day's hours: flags for closed and round-the-clock opening, plus open and close times, every
 * part nullable.
 */
package com.zaldetra.global.telrerio.model.dealer

import java.io.Serializable

data class OpeningHours(
    val closed: Boolean? = null,
    val hour24: Boolean? = null,
    val open: HourIndication? = null,
    val close: HourIndication? = null,
) : Serializable
