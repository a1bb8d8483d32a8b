/*
 * Binds a reminder row and reports each check box change back to the list's listener, keeping the
 * item's checkBoxEnabled in step with the box.
 */
package app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.ReminderItemNafta
import com.zaldetra.global.telrerio.view.LocalizedCheckBox
import com.zaldetra.global.telrerio.view.LocalizedTextView

/** One row of [ReminderListAdapter]: the reminder's time and a check box reporting its state. */
class ReminderViewHolder2(
    view: View,
    private val listener: ReminderListAdapter.ReminderCheckListener,
) : RecyclerView.ViewHolder(view) {

    fun bind(reminderItem: ReminderItemNafta) {
        itemView.findViewById<LocalizedTextView>(R.id.reminder_textView)
            .setText(reminderItem.elem.timeString)

        itemView.findViewById<LocalizedCheckBox>(R.id.reminder_item_checkbox)
            .apply {
                // The old listener is removed first, because setting isChecked on a recycled row
                // would otherwise fire it and report a change for another reminder.
                setOnCheckedChangeListener(null)
                isChecked = reminderItem.checkBoxEnabled
                setOnCheckedChangeListener { _, checked ->
                    reminderItem.checkBoxEnabled = checked
                    listener.onCheckBoxClick(checked, reminderItem.elem.timeString)
                }
            }
    }
}
