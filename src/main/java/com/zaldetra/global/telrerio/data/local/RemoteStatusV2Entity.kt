/*
 * Room row caching one remote status response per vin together with the timestamp it was stored
 * with.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model

@Entity(tableName = "remote_status_v2")
data class RemoteStatusV2Entity(
    @PrimaryKey
    var vin: String = "",
    var timestamp: Long = 0L,
    var response: RemoteStatusV2Model.Get.Response? = null,
)
