/*
 * Room row caching trip details per vin; with vin as key, each REPLACE insert overwrites the
 * previous row.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails

@Entity(tableName = "off_road_pages_v2")
data class OffRoadPagesV2Entity(
    @PrimaryKey
    var vin: String = "",
    var timestamp: Long = 0L,
    var trip: ORPV2TripDetails? = null,
)
