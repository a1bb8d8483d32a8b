/*
 * Room row of one vehicle's EV route, keyed by vin; Converters stores the route as JSON text.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingBean

@Entity(tableName = "ev_routing")
data class EvRoutingEntity(
    @PrimaryKey
    var vin: String = "",
    var evRoute: EvRoutingBean? = null,
)
