// Stand-in for the Salesforce Marketing Cloud push SDK, which no registry serves: its notification switch; the tap intent is handed back unchanged, with no tracking added.
package com.salesforce.marketingcloud.notifications

import android.app.PendingIntent
import android.content.Context

class NotificationManager {

    var notificationsEnabled = false
        private set

    fun enableNotifications() {
        notificationsEnabled = true
    }

    companion object {
        @JvmStatic
        fun redirectIntentForAnalytics(
            context: Context,
            pendingIntent: PendingIntent,
            message: NotificationMessage,
            autoCancel: Boolean
        ): PendingIntent = pendingIntent
    }
}
