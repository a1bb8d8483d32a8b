/*
 * ORPV2TripDay list, empty by default, plus an optional totalRecords.
 */
package com.zaldetra.global.telrerio.model.offroadpagesV2.trips

data class ORPV2TripsResponse(
    val days: ArrayList<ORPV2TripDay> = ArrayList(),
    val totalRecords: Int? = null,
)
