/*
 * Binds each notification of a fixed list into Android's built-in two-line list item. The first
 * line shows the title, or the event name when there is none, in bold while unread. The second
 * line joins the vehicle name and a relative time. The list is held as given and never modified
 * here, so the item count is simply its size. Each bind gives the row a new
 * NotificationTrayClickListener carrying the item and the isActive flag, which replaces any
 * listener a recycled row still had.
 */
package app.ui.finder

import android.graphics.Typeface
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.data.NotificationTrayClickListener
import app.ui.base.BaseActivity
import app.vehicle.notification.VehicleNotificationViewModel
import com.zaldetra.global.telrerio.data.local.NotificationData

/**
 * The notifications of one page of the notifications tray: title and time of each notification,
 * unread ones in bold; a tap runs the notification's action through [NotificationTrayClickListener]
 * (only tracked, not run, when not [isActive], as in the notification history).
 */
class NotificationListAdapter(
    private val notifications: List<NotificationData>,
    private val activity: BaseActivity,
    private val helper: VehicleNotificationViewModel,
    private val isActive: Boolean = true
) : RecyclerView.Adapter<NotificationListAdapter.NotificationViewHolder>() {

    class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * text1 and text2 are the ids of the two text views in
         * android.R.layout.simple_list_item_2, which onCreateViewHolder inflates.
         */
        val title: TextView = view.findViewById(android.R.id.text1)
        val subtitle: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_2, parent, false)
        return NotificationViewHolder(view)
    }

    override fun getItemCount() = notifications.size

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val item = notifications[position]
        holder.title.text = item.title ?: item.eventName.orEmpty()
        // The typeface is set on every bind, both ways, because a recycled row may still carry the
        // bold of an earlier unread item.
        holder.title.setTypeface(null, if (item.read) Typeface.NORMAL else Typeface.BOLD)
        val vehicleName = item.vin?.let { helper.getVehicleName(it) }
        // A timestamp of 0 or less shows no time. For example, a null vin and timestamp 0 give an
        // empty subtitle, while a vehicle name "X" with a time "5 minutes ago" gives "X · 5
        // minutes ago".
        val time = if (item.timestamp > 0L) {
            DateUtils.getRelativeTimeSpanString(item.timestamp).toString()
        } else {
            ""
        }
        holder.subtitle.text = listOfNotNull(vehicleName, time.takeIf { it.isNotEmpty() }).joinToString(" · ")
        holder.itemView.setOnClickListener(
            NotificationTrayClickListener(item, item.eventName, activity, null, isActive)
        )
    }
}
