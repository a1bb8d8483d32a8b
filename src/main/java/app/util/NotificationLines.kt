package app.util

import app.core.data.DebugLog
import com.zaldetra.global.telrerio.data.local.NotificationData

/**
 * Shows the resolved text lines of a notification banner on the notification: the first line
 * becomes its title; every line is written to the debug log.
 */
fun NotificationData.showNotificationLines(lines: Array<String?>) {
    lines.firstOrNull()?.let { title = it }
    lines.forEachIndexed { index, line -> DebugLog.log("NOTIFICATION[$id] line $index: $line") }
}
