/*
 * Room row caching the vehicle details response for one vin, with the timestamp it was stored
 * with.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.servicestatus.GetVehicleDetailsResponse

@Entity(tableName = "service_status")
data class ServiceStatusEntity(
    @PrimaryKey
    var vin: String = "",
    var timestamp: Long = 0L,
    var vehicleDetails: GetVehicleDetailsResponse? = null,
)
