/*
 * Room row caching the EMEA vehicle details for one vin, with the timestamp it was stored with.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.servicestatus.emea.ServiceStatusEmeaDetails

@Entity(tableName = "service_status_emea")
data class ServiceStatusEmeaEntity(
    @PrimaryKey
    var vin: String = "",
    var timestamp: Long = 0L,
    var vehicleDetails: ServiceStatusEmeaDetails? = null,
)
