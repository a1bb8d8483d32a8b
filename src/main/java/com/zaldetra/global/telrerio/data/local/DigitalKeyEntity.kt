/*
 * Room row that holds one vehicle's digital key state, keyed by vin; the state is null until one
 * is set.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState

@Entity(tableName = "digital_key")
data class DigitalKeyEntity(
    @PrimaryKey
    var vin: String = "",
    var digitalKeyVehicleState: DigitalKeyVehicleState? = null,
)
