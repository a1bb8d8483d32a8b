/*
 * Room access to service_status, one cached vehicle details response per vin, replaced on each
 * write.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ServiceStatusDao {

    @Query("SELECT * FROM service_status WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<ServiceStatusEntity?>

    /**
     * Blocking read for use off the main thread; null when the vin has no row.
     */
    @Query("SELECT * FROM service_status WHERE vin = :vin LIMIT 1")
    fun getByVinSync(vin: String): ServiceStatusEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(entity: ServiceStatusEntity)

    /**
     * Removes the vin's row, so both reads then yield null until insertOrUpdate runs again.
     */
    @Query("DELETE FROM service_status WHERE vin = :vin")
    fun deleteByVin(vin: String)
}
