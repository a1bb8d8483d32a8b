/*
 * Reads, replaces and deletes the vehicle_health_report row of a vin, either observably or on the
 * calling thread.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.OnConflictStrategy
import androidx.room.Insert
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface HealthReportDao {

    @Query("SELECT * FROM vehicle_health_report WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<VehicleHealthReport?>

    /**
     * Blocking read that returns null when the vin has no row.
     */
    @Query("SELECT * FROM vehicle_health_report WHERE vin = :vin LIMIT 1")
    fun getByVinSync(vin: String): VehicleHealthReport?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(report: VehicleHealthReport)

    /**
     * Observers of getByVin receive null once the row is gone.
     */
    @Query("DELETE FROM vehicle_health_report WHERE vin = :vin")
    fun deleteByVin(vin: String)
}
