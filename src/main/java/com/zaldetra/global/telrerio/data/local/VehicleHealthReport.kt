/*
 * Room row per vin holding its health report card, EV info and a vehicle info snapshot.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "vehicle_health_report")
data class VehicleHealthReport(
    @PrimaryKey
    var vin: String = "",
    var healthReportCard: HealthReportCard? = null,
    var phevInfo: EvInfo? = null,
    var vehicleInfo: VehicleInfoEntity? = null,
)
