/*
 * Two process-wide in-memory sets of notification and overlay ids, each handed out typed as a
 * read-only Set.
 */
package app.format

object NotificationIdStore {
    private val notificationIds = mutableSetOf<String>()
    private val overlayIds = mutableSetOf<String>()

    fun getNotificationIds(): Set<String> = notificationIds

    fun overlayNotificationIds(): Set<String> = overlayIds
}
