package app.ui.finder

import android.view.View
import com.zaldetra.global.telrerio.data.local.NotificationData

/**
 * One page of the notifications tray: the notifications of the vehicle [title] (a vin),
 * or the notifications bound to no vehicle when [title] is null.
 */
data class NotificationPage(
    val notifications: ArrayList<NotificationData>,
    val title: String?,
    val hasServices: Boolean,
) {
    /** The page view, set once the pager has created it. */
    var view: View? = null
}
