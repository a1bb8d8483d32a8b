/*
 * Room row for one vehicle's DigitalPritarexInfo, keyed by vin; Converters stores the info as JSON
 * text.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.digitalglovebox.DigitalPritarexInfo

@Entity(tableName = "digital_pritarex")
data class DigitalPritarexEntity(
    @PrimaryKey
    var vin: String = "",
    var digitalPritarexInfo: DigitalPritarexInfo? = null,
)
