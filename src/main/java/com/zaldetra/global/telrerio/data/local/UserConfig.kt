package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/** User level configuration kept across sessions. */
@Entity(tableName = "user_config")
data class UserConfig(
    @PrimaryKey
    var userId: String = "",
    var preferredMessageTypes: String? = null,
)
