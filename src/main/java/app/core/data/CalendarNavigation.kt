/*
 * Callback for a screen that can open the calendar sync screen.
 */
package app.core.data

interface CalendarNavigation {
    fun navigateToCalendarSync()
}
