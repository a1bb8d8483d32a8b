/*
 * Holds one page's notifications and title, an optional history flag, and a view attached later.
 */
package app.ui.finder

import android.view.View
import com.zaldetra.global.telrerio.data.local.NotificationData

data class Page(
    val notifications: List<NotificationData>,
    var title: String?,
    val hasHistory: Boolean = false,
    var view: View? = null
)
