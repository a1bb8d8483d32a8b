/*
 * Room access to the subscriptions cached per vin, one row each, replaced on insert.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.OnConflictStrategy
import androidx.room.Insert
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface SubscriptionsDao {

    @Query("SELECT * FROM subscriptions WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<SubscriptionsEntity>

    /**
     * Blocking read; null when no subscriptions are cached for the vin.
     */
    @Query("SELECT * FROM subscriptions WHERE vin = :vin LIMIT 1")
    fun getByVinSync(vin: String): SubscriptionsEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: SubscriptionsEntity)

    /**
     * Removes the vin's row; both reads then find nothing until the next insert.
     */
    @Query("DELETE FROM subscriptions WHERE vin = :vin")
    fun deleteByVin(vin: String)
}
