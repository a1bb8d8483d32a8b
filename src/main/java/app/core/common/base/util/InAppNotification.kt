package app.core.common.base.util

import app.util.showNotificationLines
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.NotificationData

/**
 * Shows [notification] inside the app: [lines] (the title first) become its text and, when
 * [showBanner], its banner is shown over the current screen.
 */
fun showInAppNotification(notification: NotificationData, lines: Array<String?>, showBanner: Boolean) {
    notification.showNotificationLines(lines)
    if (showBanner) {
        FcaApplication.repository.showNotificationBanner(notification)
    }
}
