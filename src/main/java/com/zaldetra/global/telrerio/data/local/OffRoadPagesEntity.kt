/*
 * Room rows of off-road pages. The VIN is not the key, so one vehicle can hold several pages.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.offroadpages.ORPTrip

/**
 * With id left at 0, Room assigns a new key on insert.
 */
@Entity(tableName = "off_road_pages")
data class OffRoadPagesEntity(
    var vin: String = "",
    var schemaVersion: Long = 0L,
    var pageType: String = "",
    var title: String = "",
    var altitude: Double = 0.0,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var trip: ORPTrip? = null,
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L,
)
