package com.zaldetra.global.telrerio.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

@Dao
interface VehicleImageDao {

    @Query("SELECT * FROM vehicle_image WHERE vin = :vin LIMIT 1")
    fun getByVin(vin: String): LiveData<VehicleImageEntity?>
}
