package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface EvRoutingDao {

    @Query("SELECT * FROM ev_routing WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<EvRoutingEntity?>
}
