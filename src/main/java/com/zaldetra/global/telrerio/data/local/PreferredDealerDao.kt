/*
 * Room access to the preferred dealer cached per vin, at most one row each since vin is the key.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.OnConflictStrategy
import androidx.room.Insert
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface PreferredDealerDao {

    @Query("SELECT * FROM preferred_dealer WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<PreferredDealerEntity?>

    /**
     * Blocking read, null when no dealer is cached for the vin; insert replaces any existing row.
     */
    @Query("SELECT * FROM preferred_dealer WHERE vin = :vin LIMIT 1")
    fun getByVinSync(vin: String): PreferredDealerEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: PreferredDealerEntity)
}
