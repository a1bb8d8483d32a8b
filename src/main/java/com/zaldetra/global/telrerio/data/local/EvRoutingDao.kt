/*
 * Keeps one ev_routing row per vin, which callers can observe, read, replace on insert or delete.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.OnConflictStrategy
import androidx.room.Insert
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface EvRoutingDao {

    @Query("SELECT * FROM ev_routing WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<EvRoutingEntity?>

    @Query("SELECT * FROM ev_routing WHERE vin = :vin LIMIT 1")
    fun getByVinSync(vin: String): EvRoutingEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: EvRoutingEntity)

    /**
     * Deleting a vin that has no row does nothing. After a delete, observers of getByVin see null.
     */
    @Query("DELETE FROM ev_routing WHERE vin = :vin")
    fun deleteByVin(vin: String)
}
