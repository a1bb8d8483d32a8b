/*
 * Room access to trip_report, one cached trip report per vin, replaced on each write.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TripReportDao {

    @Query("SELECT * FROM trip_report WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<TripReportEntity?>

    /**
     * Blocking read for use off the main thread; null when the vin has no row.
     */
    @Query("SELECT * FROM trip_report WHERE vin = :vin LIMIT 1")
    fun getByVinSync(vin: String): TripReportEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(entity: TripReportEntity)

    /**
     * Removes the vin's report; reads yield null until the next insertOrUpdate.
     */
    @Query("DELETE FROM trip_report WHERE vin = :vin")
    fun deleteByVin(vin: String)
}
