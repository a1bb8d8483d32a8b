/*
 * Room row holding a whole vehicle discovery response.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.DiscoveryVehiclesResponse

/**
 * The id is not generated, so the caller chooses it; it defaults to 0.
 */
@Entity(tableName = "vehicle_discovery")
data class VehicleDiscovery(
    @PrimaryKey
    var id: Int = 0,
    var discovery: DiscoveryVehiclesResponse? = null,
)
