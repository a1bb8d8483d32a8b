/*
 * Room row of a vehicle's last known coordinates and their timestamp, keyed by vin.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.LastLocationResponse

@Entity(tableName = "last_known_location")
data class LastKnownLocation(
    @PrimaryKey
    var vin: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var timeStamp: Long = 0L,
) {
    companion object {
        /**
         * Lets callers write LastKnownLocation(vin, response). A null response timestamp becomes
         * 0; for example, latitude 1.5, longitude 2.5 and no timestamp give a row with timeStamp
         * 0.
         */
        operator fun invoke(vin: String, location: LastLocationResponse): LastKnownLocation =
            LastKnownLocation(vin, location.latitude, location.longitude, location.timestamp ?: 0L)
    }
}
