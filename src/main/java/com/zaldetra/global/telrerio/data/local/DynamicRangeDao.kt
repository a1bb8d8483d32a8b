/*
 * Reads and writes dynamic_range rows keyed by vin. insertOrUpdateIf checks timestamps so that an
 * older result never overwrites a newer one.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class DynamicRangeDao {

    @Query("SELECT * FROM dynamic_range WHERE vin = :vin LIMIT 1")
    abstract fun getByVin(vin: String): LiveData<DynamicRange?>

    @Query("SELECT * FROM dynamic_range WHERE vin = :vin LIMIT 1")
    abstract fun getByVinSync(vin: String): DynamicRange?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrUpdate(dynamicRange: DynamicRange)

    /**
     * The read and the write run in one transaction, so no other write to this vin can land
     * between the check and the update.
     */
    @Transaction
    open fun insertOrUpdateIf(dynamicRange: DynamicRange) {
        val existing = getByVinSync(dynamicRange.vin)
        // With no stored row, the incoming row is inserted whole, payload included.
        if (existing == null) {
            insertOrUpdate(dynamicRange)
        } else if (existing.timestamp < dynamicRange.timestamp) {
            // Keeps the stored dynamicRange payload and takes only the newer timestamp and flag.
            // For example, a stored ts of 100 and an incoming ts of 200 with flag true give the
            // old response with ts 200 and flag true. An incoming ts of 100 or less changes
            // nothing.
            insertOrUpdate(existing.copy(timestamp = dynamicRange.timestamp, flag = dynamicRange.flag))
        }
    }
}
