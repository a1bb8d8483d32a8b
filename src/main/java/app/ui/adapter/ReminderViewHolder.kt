/*
 * Shows one ReminderItem as a text label and a checkbox. bind writes the time string and the saved
 * checked state. A user toggle updates the item and tells the CheckBoxClickListener the new state
 * and time string.
 */
package app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.ReminderItem
import com.zaldetra.global.telrerio.view.LocalizedCheckBox
import com.zaldetra.global.telrerio.view.LocalizedTextView

class ReminderViewHolder(
    view : View,
    private val listener: ReminderListAdapter2.CheckBoxClickListener,
) : RecyclerView.ViewHolder(view) {

    fun bind(reminderItem: ReminderItem) {
        itemView.findViewById<LocalizedTextView>(R.id.reminder_textView)
            .setText(reminderItem.elem.timeString)

        itemView.findViewById<LocalizedCheckBox>(R.id.reminder_item_checkbox)
            .apply {
                // The listener is removed before isChecked is set, so restoring a recycled row's
                // state does not fire the callback for a change the user never made.
                setOnCheckedChangeListener(null)
                isChecked = reminderItem.checkBoxEnabled
                setOnCheckedChangeListener { _, checked ->
                    reminderItem.checkBoxEnabled = checked
                    listener.onCheckBoxClick(checked, reminderItem.elem.timeString)
                }
            }

    }
}
