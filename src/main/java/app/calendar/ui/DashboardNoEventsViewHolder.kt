/*
 * Holds one dashboard calendar row that shows a single message: create inflates the row layout and
 * bind fills in its text.
 */
package app.calendar.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.DashboardCalendarEventUiModel

class DashboardNoEventsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val messageTextView: TextView = view.findViewById(R.id.message_text_view)

    fun bind(uiModel: DashboardCalendarEventUiModel.NoEventsUiModel) {
        // The message comes from passing the model's id through getLocalizedString rather than
        // from a text field.
        messageTextView.text = uiModel.id.getLocalizedString()
    }

    companion object {
        /**
         * attachToRoot is false because RecyclerView attaches item views itself.
         */
        fun create(parent: ViewGroup): DashboardNoEventsViewHolder = DashboardNoEventsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.dashboard_calendar_no_events_item_view, parent, false)
        )
    }
}
