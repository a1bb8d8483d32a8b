/*
 * Wraps an optional list of calendar events, each paired with its id.
 */
package com.zaldetra.global.telrerio.model.calendarsync

data class CiGetCalendarEventsRequestResponse(
    val events: List<CalendarEventValueWithId>? = null,
)
