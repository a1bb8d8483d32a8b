/*
 * Room row of one image link per vehicle, keyed by VIN, with a timestamp.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "vehicle_image")
data class VehicleImageEntity(
    @PrimaryKey
    var vin: String = "",
    var preciseImageURL: String? = null,
    var timestamp: Long = 0L,
)
