/*
 * Room row that caches one vehicle's dynamic range response together with the time it was stored
 * and a flag, which is exposed as isRemoteRequired.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DynamicRangeResponse

@Entity(tableName = "dynamic_range")
data class DynamicRange(
    @PrimaryKey
    var vin: String = "",
    var timestamp: Long = 0L,
    var flag: Boolean = false,
    var dynamicRange: DynamicRangeResponse? = null,
) {
    /**
     * Room ignores this constructor and builds rows through the primary one. Callers use it to
     * stamp a new row with the current time in milliseconds.
     */
    @Ignore
    constructor(vin: String, flag: Boolean, dynamicRange: DynamicRangeResponse?) :
        this(vin, System.currentTimeMillis(), flag, dynamicRange)

    /**
     * A getter over flag with no backing field, so it adds no column.
     */
    val isRemoteRequired: Boolean
        get() = flag
}
