/*
 * Wraps a calendar event with an id and a last-modified time; event defaults to an empty value and
 * is never null.
 */
package com.zaldetra.global.telrerio.model.calendarsync

data class CalendarEventValueWithId(
    val id: String? = null,
    val event: CalendarEvent = CalendarEvent(),
) {
    data class CalendarEvent(
        val lastModified: Long? = null,
        val calendarEventValue: CalendarEventValue? = null,
    )
}
