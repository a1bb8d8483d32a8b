/*
 * A list of ORPTripPreview items with an optional totalRecords count.
 */
package com.zaldetra.global.telrerio.model.offroadpages

data class ORPAllTripsResponse(
    val trips: List<ORPTripPreview>? = null,
    val totalRecords: Int? = null,
)
