/*
 * Binds one service to a row with a label and a checkbox. It reports only checks made by the user
 * to ServiceCheckListener, passing the new state and the service. Changes made in code while
 * binding a recycled row are filtered out.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceListItem
import com.zaldetra.global.telrerio.view.LocalizedCheckBox
import com.zaldetra.global.telrerio.view.LocalizedTextView
import app.ui.adapter.ServiceSchedulerAdapter.ServiceCheckListener
import app.util.setCheckedIfChanged

class ServiceListItemViewHolder(
    view: View,
    val listener: ServiceCheckListener,
    private var highlighted: Boolean
) :
    RecyclerView.ViewHolder(view) {

    /**
     * Each bind sets the label, optionally tints the box, restores its state from the item, and
     * then installs a listener for the new item.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bind(item: ServiceListItem) {

        itemView.findViewById<LocalizedTextView>(R.id.name_textView).text = item.service.description
        val checkBox = itemView.findViewById<LocalizedCheckBox>(R.id.checkbox)
        // The red tint is applied only when highlighted; otherwise the layout's default tint
        // stays.
        if (highlighted) checkBox.buttonTintList = ColorStateList.valueOf(checkBox.context.getColor(R.color.button_red))
        // Runs while the previous bind's listener is still attached; the isPressed check below
        // keeps that from reporting.
        checkBox.setCheckedIfChanged(item.checked)
        checkBox.setOnCheckedChangeListener { button, isChecked ->
            onCheckBoxChanged(item, button, isChecked)
        }
    }

    private fun onCheckBoxChanged(item: ServiceListItem, button: CompoundButton, isChecked: Boolean) {
        // isPressed is true only during a user touch, so state set by bind or recycling never
        // reaches the listener.
        if (button.isPressed) {
            val service = item.service
            listener.onCheckBoxClick(isChecked, service)
        }
    }
}
