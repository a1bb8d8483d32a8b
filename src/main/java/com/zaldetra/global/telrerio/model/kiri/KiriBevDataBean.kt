/*
 * Pairs a timestamp, 0 by default, with optional KiriBevData.
 */
package com.zaldetra.global.telrerio.model.kiri

data class KiriBevDataBean(
    val timestamp: Long = 0L,
    val kiriBevData: KiriBevData? = null,
)
