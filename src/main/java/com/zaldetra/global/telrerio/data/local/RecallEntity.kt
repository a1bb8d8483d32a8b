/*
 * Room row for the recall table: one row per vin with its recall details and the time of the last
 * system update.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.RecallDetail

@Entity(tableName = "recall")
data class RecallEntity(
    @PrimaryKey
    var vin: String = "",
    var recallDetails: List<RecallDetail>? = null,
    var lastSystemUpdateTime: Long? = null,
)
