/*
 * Room row of the user's profile preferences; every field may be null.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * When id is left at 0, Room generates the key on insert.
 */
@Entity(tableName = "preferences")
data class Preferences(
    var firstName: String? = null,
    var lastName: String? = null,
    var lastEmail: String? = null,
    var phone: String? = null,
    var language: String? = null,
    var country: String? = null,
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
)
