/*
 * List of ORPDay entries, empty rather than null by default, with an optional totalRecords.
 */
package com.zaldetra.global.telrerio.model.offroadpagesV2

data class ORPDailyTripResponse(
    val days: List<ORPDay> = emptyList(),
    val totalRecords: Int? = null,
)
