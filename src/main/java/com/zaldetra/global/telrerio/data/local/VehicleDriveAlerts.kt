/*
 * Serializable Room row holding the drive alerts for one vin, which is the primary key.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "vehicle_drive_alerts")
data class VehicleDriveAlerts(
    @PrimaryKey
    var vin: String = "",
    var driveAlerts: DriveAlerts? = null,
) : Serializable
