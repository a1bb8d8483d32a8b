/*
 * Payload carrying one Long timestamp, 0 when none was given.
 */
package com.zaldetra.global.telrerio.entity

data class TimestampPayload(
    val timestamp: Long = 0L,
)
