/*
 * Room row keeping one timestamp per vin for the session trip.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "session_trip")
data class SessionTrip(
    @PrimaryKey
    var vin: String = "",
    var timestamp: Long = 0L,
)
