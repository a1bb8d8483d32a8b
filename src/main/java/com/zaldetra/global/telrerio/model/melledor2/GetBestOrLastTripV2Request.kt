/*
 * Request body carrying an optional vin and a startTime/endTime range.
 */
package com.zaldetra.global.telrerio.model.melledor2

data class GetBestOrLastTripV2Request(
    val vin: String? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
)
