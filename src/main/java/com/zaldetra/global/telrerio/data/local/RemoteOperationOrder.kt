/*
 * Room row keeping an ordered list of integer ids for each vin, one row per vin.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "remote_operation_order")
data class RemoteOperationOrder(
    @PrimaryKey
    var vin: String = "",
    var ids: List<Int>? = null,
)
