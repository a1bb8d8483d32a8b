/*
 * Request body listing the trip ids to delete; the list as a whole is nullable.
 */
package com.zaldetra.global.telrerio.model.offroadpagesV2.trips

data class ORPV2DeleteTripsRequest(
    val tripIds: List<String>? = null,
)
