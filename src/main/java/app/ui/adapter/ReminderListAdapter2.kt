/*
 * Shows ReminderItem rows through ListAdapter, with changes between submitted lists found by
 * diffCallback. Every holder inflates reminder_list_item and is given the same
 * CheckBoxClickListener, so checkbox taps from any row reach one callback.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.ReminderItem

class ReminderListAdapter2(private val listener: ReminderListAdapter2.CheckBoxClickListener) :
    ListAdapter<ReminderItem, ReminderViewHolder>(diffCallback) {

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<ReminderItem>() {

            override fun areItemsTheSame(item: ReminderItem, other: ReminderItem): Boolean {
                // Reminders are matched by elem.timeLong. Two reminders with the same timeLong
                // count as the same row, and any difference between them is treated as a content
                // change.
                return item.elem.timeLong == other.elem.timeLong
            }

            override fun areContentsTheSame(item: ReminderItem, other: ReminderItem): Boolean {
                return item == other
            }
        }
    }

    interface CheckBoxClickListener {
        /**
         * The callback receives the new checked state and a program id rather than the row
         * position.
         */
        fun onCheckBoxClick(checked: Boolean, programId: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReminderViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is passed
        // only so the layout params resolve.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.reminder_list_item, parent, false)
        return ReminderViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: ReminderViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
