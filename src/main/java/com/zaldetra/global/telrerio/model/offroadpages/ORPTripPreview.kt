/*
 * Trip entry with ids, an optional address and end time; unlike ORPTrip it is not Serializable.
 */
package com.zaldetra.global.telrerio.model.offroadpages

data class ORPTripPreview(
    val tripId: String? = null,
    val segmentId: String? = null,
    val address: ORPAddress? = null,
    val endTime: Long? = null,
)
