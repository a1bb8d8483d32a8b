/*
 * Reads the vehicle_drive_alerts row of a vin, observably or once, and writes rows with replace on
 * conflict from a suspend insert.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.OnConflictStrategy
import androidx.room.Insert
import androidx.room.Query

@Dao
interface DriveAlertsDao {

    @Query("SELECT * FROM vehicle_drive_alerts WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<VehicleDriveAlerts?>

    /**
     * Blocking read that returns null when the vin has no row.
     */
    @Query("SELECT * FROM vehicle_drive_alerts WHERE vin = :vin LIMIT 1")
    fun getByVinSync(vin: String): VehicleDriveAlerts?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(driveAlerts: VehicleDriveAlerts)
}
