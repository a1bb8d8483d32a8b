/*
 * Room access to remote_status_v2, one cached response per vin, read as LiveData or blocking,
 * replaced on write.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RemoteStatusV2Dao {

    @Query("SELECT * FROM remote_status_v2 WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<RemoteStatusV2Entity?>

    /**
     * Blocking read for use off the main thread; null when nothing is cached for the vin.
     */
    @Query("SELECT * FROM remote_status_v2 WHERE vin = :vin LIMIT 1")
    fun getByVinSync(vin: String): RemoteStatusV2Entity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(entity: RemoteStatusV2Entity)

    /**
     * Removes the vin's row, so later reads yield null until the next insertOrUpdate.
     */
    @Query("DELETE FROM remote_status_v2 WHERE vin = :vin")
    fun deleteByVin(vin: String)
}
