package com.zaldetra.global.telrerio.data.local

import androidx.room.Embedded

data class VehicleDetails(
    @Embedded
    @get:JvmName("vehicle")
    var vehicle: Vehicle? = null,
) {
    fun getVehicle(): Vehicle? = vehicle
}
