/*
 * Room access to vehicle_info_report, one report per vin, with reads by vin and by vin and type.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface VehicleInfoDao {

    @Query("SELECT * FROM vehicle_info_report")
    fun getAll(): LiveData<List<VehicleInfoReport>>

    /**
     * vin is the primary key, so this list holds at most one report.
     */
    @Query("SELECT * FROM vehicle_info_report WHERE vin = :vin")
    fun getByVin(vin: String): LiveData<List<VehicleInfoReport>>

    @Query("SELECT * FROM vehicle_info_report WHERE vin = :vin LIMIT 1")
    fun getByVinSync(vin: String): VehicleInfoReport?

    @Query("SELECT * FROM vehicle_info_report WHERE vin = :vin AND type = :type ORDER BY timestamp DESC LIMIT 1")
    fun getLatestVehicleInfo(vin: String, type: String): VehicleInfoReport?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(reports: List<VehicleInfoReport>)

    /**
     * Changes only a row whose vin already exists; unlike insertOrUpdate, it adds nothing when the
     * vin is absent.
     */
    @Update
    fun update(report: VehicleInfoReport)

    /**
     * Removes the vin's report, after which every read for that vin is empty or null.
     */
    @Query("DELETE FROM vehicle_info_report WHERE vin = :vin")
    fun deleteByVin(vin: String)
}
