/*
 * Room row caching the trip report response for one vin, with the timestamp it was stored with.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportV2Response

@Entity(tableName = "trip_report")
data class TripReportEntity(
    @PrimaryKey
    var vin: String = "",
    var timestamp: Long = 0L,
    var tripDetails: TripReportV2Response? = null,
)
