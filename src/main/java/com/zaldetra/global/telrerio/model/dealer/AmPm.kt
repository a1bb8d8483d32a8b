/*
 * Marks the half of the day for the time text held by HourIndication.
 */
package com.zaldetra.global.telrerio.model.dealer

enum class AmPm {
    AM,
    PM,
}
