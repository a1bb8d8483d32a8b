/*
 * Makes sure the channel exists, wraps the app's launch intent in one immutable pending intent
 * that serves both the tap and every button, and posts only when the user allows notifications.
 */
package app.common

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * Posts a notification on the device tray with [title] and [message]; every entry of [actions]
 * becomes an action button reopening the app. [channelId] names the notification channel.
 */
fun Context.showLocalNotification(
    title: String,
    message: String,
    actions: ArrayList<String>,
    channelId: String,
    autoCancel: Boolean
) {
    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Channels exist only from API 26; an existing channel is kept as it is, so its importance is
    // not changed here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
        manager.createNotificationChannel(
            NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
        )
    }
    // Falls back to an empty intent when the package has no launcher activity.
    val launchIntent = packageManager.getLaunchIntentForPackage(packageName) ?: Intent()
    val pendingIntent = PendingIntent.getActivity(
        this, 0, launchIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    val builder = NotificationCompat.Builder(this, channelId)
        .setSmallIcon(applicationInfo.icon)
        .setContentTitle(title)
        .setContentText(message)
        .setStyle(NotificationCompat.BigTextStyle().bigText(message))
        .setContentIntent(pendingIntent)
        .setAutoCancel(autoCancel)
    actions.forEach { builder.addAction(0, it, pendingIntent) }
    if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
        // The id comes from the text, so posting the same title and message again replaces the
        // earlier notification instead of adding another one.
        manager.notify((title + message).hashCode(), builder.build())
    }
}
