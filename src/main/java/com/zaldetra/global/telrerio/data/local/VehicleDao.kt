/*
 * Room access to the vehicle table, keyed by vin, read whole or by vin and written in batches.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface VehicleDao {

    /**
     * Same rows as getAllVehiclesSync, each wrapped in VehicleDetails through its embedded
     * Vehicle, delivered as LiveData.
     */
    @Query("SELECT * FROM vehicle")
    fun getAllVehicleDetails(): LiveData<List<VehicleDetails>>

    @Query("SELECT * FROM vehicle")
    fun getAllVehiclesSync(): List<Vehicle>

    /**
     * A null vin matches no row, so the result is null.
     */
    @Query("SELECT * FROM vehicle WHERE vin = :vin LIMIT 1")
    fun getVehicleByVinSync(vin: String?): Vehicle?

    @Query("SELECT * FROM vehicle WHERE vin = :vin LIMIT 1")
    fun getVehicleDetails(vin: String?): LiveData<Vehicle?>

    /**
     * REPLACE overwrites the vins in the list; rows whose vins are not in the list stay, and
     * removing them takes deleteByVin or deleteAll.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(vehicles: List<Vehicle>)

    @Query("SELECT * FROM vehicle")
    fun getAllVehicleDetailsSync(): List<VehicleDetails>

    @Query("DELETE FROM vehicle WHERE vin = :vin")
    fun deleteByVin(vin: String)

    @Query("DELETE FROM vehicle")
    fun deleteAll()
}
