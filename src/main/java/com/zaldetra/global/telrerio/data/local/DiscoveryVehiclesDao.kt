package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface DiscoveryVehiclesDao {

    @Query("SELECT * FROM vehicle_discovery LIMIT 1")
    fun getVehicleDiscovery(): LiveData<VehicleDiscovery>
}
