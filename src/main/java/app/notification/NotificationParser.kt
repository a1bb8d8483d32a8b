/*
 * Turns a push payload map into NotificationData by parsing one JSON event entry with Gson, then
 * copies two more map entries, trimmed, onto the parsed notification's action fields.
 * parseRemoteMessage just passes a Firebase message's data map to parseNotification.
 */
package app.notification

import app.core.data.DebugLog
import com.zaldetra.global.telrerio.data.local.Notification
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF

object NotificationParser {

    @JvmField
    val gson = Gson()

    /**
     * Returns null when the map is null, the event entry is absent, or any exception occurs while
     * parsing; otherwise returns the filled object.
     */
    fun parseNotification(data: Map<String, String>?): NotificationData? {
        if (data != null) {
            val event = data[DSADF.dsadg("", "")]
            if (event != null) {
                try {
                    // The same event JSON holds both the data and its notification part
                    val notificationData = gson.fromJson(event, NotificationData::class.java)
                    notificationData.notification = gson.fromJson(event, Notification::class.java)
                    // The in-app action is set only when an inApp block was parsed; an absent map
                    // entry leaves it null.
                    if (notificationData.notification?.inApp != null) {
                        notificationData.notification!!.inApp!!.action = data[DSADF.dsadg(
                            "",
                            "")]?.trim()
                    }
                    if (notificationData.notification != null) {
                        notificationData.notification!!.clickAction =
                            data[DSADF.dsadg("", "")]?.trim()
                    }
                    return notificationData
                } catch (e: Exception) {
                    // Errors are logged and swallowed, so callers see only a null result.
                    DebugLog.log("NotificationParser: Error parsing event - ${e.message}")
                    return null
                }
            }
        }
        return null
    }

    fun parseRemoteMessage(message: RemoteMessage): NotificationData? {
        return parseNotification(message.data)
    }
}
