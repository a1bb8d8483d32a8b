/*
 * Pairs a timestamp, 0 by default, with optional KiriPhevData.
 */
package com.zaldetra.global.telrerio.model.kiri

data class KiriPhevDataBean(
    val timestamp: Long = 0L,
    val kiriData: KiriPhevData? = null,
)
