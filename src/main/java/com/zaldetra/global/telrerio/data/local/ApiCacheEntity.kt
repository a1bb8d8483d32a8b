/*
 * Cached API value stored per key, with a timestamp that defaults to 0.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "api_cache")
data class ApiCacheEntity(
    @PrimaryKey
    var key: String = "",
    var value: String? = null,
    var timestamp: Long = 0L,
)
