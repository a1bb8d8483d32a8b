/*
 * Observes, reads, bulk-writes and deletes last_known_location rows by vin; each inserted row
 * replaces any row with the same vin.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LastKnownLocationDao {

    /**
     * A null vin matches no row, because SQL equality with NULL is never true.
     */
    @Query("SELECT * FROM last_known_location WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String?): LiveData<LastKnownLocation?>

    @Query("SELECT * FROM last_known_location WHERE vin = :vin LIMIT 1")
    fun getByVinSync(vin: String?): LastKnownLocation?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(locations: List<LastKnownLocation>)

    /**
     * Observers of getByVin receive null after the row is removed.
     */
    @Query("DELETE FROM last_known_location WHERE vin = :vin")
    fun deleteByVin(vin: String)
}
