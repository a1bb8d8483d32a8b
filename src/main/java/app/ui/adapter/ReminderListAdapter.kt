/*
 * Feeds reminder items into a RecyclerView through ListAdapter, which compares each newly
 * submitted list with the old one using the callback below and then rebinds only the changed rows.
 * Every row inflates the reminder list item layout and gets the same listener, so checkbox events
 * from all rows reach one ReminderCheckListener.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.ReminderItemNafta

class ReminderListAdapter(private val listener: ReminderCheckListener) :
    ListAdapter<ReminderItemNafta, ReminderViewHolder2>(diffCallback) {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ReminderItemNafta>() {
            override fun areItemsTheSame(
                oldItem: ReminderItemNafta,
                newItem: ReminderItemNafta
            ): Boolean {
                // Rows are matched by the element's timeLong; two reminders with equal timeLong
                // count as the same item, and only their contents are compared next.
                return oldItem.elem.timeLong == newItem.elem.timeLong
            }

            override fun areContentsTheSame(
                oldItem: ReminderItemNafta,
                newItem: ReminderItemNafta
            ): Boolean {
                // A matched row is rebound only when this equality check on the whole item fails.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ReminderViewHolder2 {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.reminder_list_item, parent, false)
        return ReminderViewHolder2(view = view, listener = listener)
    }

    override fun onBindViewHolder(holder: ReminderViewHolder2, position: Int) {
        val reminder = getItem(position)
        holder.bind(reminder)
    }

    interface ReminderCheckListener {
        fun onCheckBoxClick(isChecked: Boolean, reminderId: String)
    }
}
