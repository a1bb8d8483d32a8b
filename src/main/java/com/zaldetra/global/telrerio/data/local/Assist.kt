/*
 * Room row for the assist table that holds one vehicle's call center list, keyed by vin.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "assist")
data class Assist(
    @PrimaryKey
    var vin: String = "",
    var callCenterList: ArrayList<CallCenter>? = null,
)
