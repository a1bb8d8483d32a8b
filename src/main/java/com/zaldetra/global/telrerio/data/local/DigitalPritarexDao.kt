/*
 * Reads one digital_pritarex row by vin, either observably or once on the calling thread, and
 * replaces that row on insert.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.OnConflictStrategy
import androidx.room.Insert
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface DigitalPritarexDao {

    @Query("SELECT * FROM digital_pritarex WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<DigitalPritarexEntity?>

    /**
     * Returns null when the vin has no row.
     */
    @Query("SELECT * FROM digital_pritarex WHERE vin = :vin LIMIT 1")
    fun getByVinSync(vin: String): DigitalPritarexEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: DigitalPritarexEntity)
}
