/*
 * Room access to the cached precise image URL per vin.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.OnConflictStrategy
import androidx.room.Insert
import androidx.room.Query

@Dao
interface VehicleImageDao {

    @Query("SELECT * FROM vehicle_image WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<VehicleImageEntity?>

    /**
     * A suspend insert, so Room runs the write off the caller's thread; a row for the same vin is
     * replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(image: VehicleImageEntity)
}
