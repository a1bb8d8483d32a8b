/*
 * Room row of calendar events for one uid. Converters stores both lists as JSON text through its
 * string-list and calendar-event-list pairs.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.calendarsync.CalendarEventValueWithId

@Entity(tableName = "calendar_event")
data class CalendarEventEntity(
    @PrimaryKey
    var uid: String = "",
    var events: List<String>? = null,
    var eventsList: List<CalendarEventValueWithId>? = null,
)
