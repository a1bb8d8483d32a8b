/*
 * Observes and writes the vehicle_discovery table. getVehicleDiscovery reads the first row its
 * query returns.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.OnConflictStrategy
import androidx.room.Insert
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface DiscoveryVehiclesDao {

    /**
     * The query has no ORDER BY, so when several rows exist, SQLite decides which one comes first.
     */
    @Query("SELECT * FROM vehicle_discovery LIMIT 1")
    fun getVehicleDiscovery(): LiveData<VehicleDiscovery>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(discovery: VehicleDiscovery)
}
