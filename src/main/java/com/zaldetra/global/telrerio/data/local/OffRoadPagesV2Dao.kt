/*
 * Room access to off_road_pages_v2, which has at most one row per vin because vin is its key.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface OffRoadPagesV2Dao {

    @Query("SELECT * FROM off_road_pages_v2 WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<OffRoadPagesV2Entity?>

    /**
     * Blocking read for use off the main thread; null when nothing is cached for the vin.
     */
    @Query("SELECT * FROM off_road_pages_v2 WHERE vin = :vin LIMIT 1")
    fun getByVinSync(vin: String): OffRoadPagesV2Entity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(entity: OffRoadPagesV2Entity)

    /**
     * Drops the vin's cached trip, after which both reads yield null.
     */
    @Query("DELETE FROM off_road_pages_v2 WHERE vin = :vin")
    fun deleteByVin(vin: String)
}
