/*
 * Wrapper that embeds a Vehicle's columns so query rows map onto it.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Embedded
import androidx.room.Ignore

data class VehicleDetails(
    @Embedded
    @get:JvmName("vehicle")
    var vehicle: Vehicle? = null,
) {
    @Ignore
    fun getVehicle(): Vehicle? = vehicle
}
