/*
 * A time text paired with an optional AM/PM marker; both may be null.
 */
package com.zaldetra.global.telrerio.model.dealer

import java.io.Serializable

data class HourIndication(
    val time: String? = null,
    val ampm: AmPm? = null,
) : Serializable
