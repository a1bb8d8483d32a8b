/*
 * Room row for the notification table, keyed by the string id, with a read flag and a nested
 * Notification; it is Serializable, so the whole object can go through Java serialization.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "notification")
data class NotificationData(
    @PrimaryKey
    var id: String = "",
    var correlationId: String? = null,
    var eventName: String? = null,
    var timestamp: Long = 0L,
    var vin: String? = null,
    var read: Boolean = false,
    var notification: Notification? = null,
    var title: String? = null,
    var userId: String? = null,
) : Serializable
