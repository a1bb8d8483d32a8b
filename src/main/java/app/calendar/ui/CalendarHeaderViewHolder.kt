/*
 * Shows one date line above calendar events: create inflates the header layout without attaching
 * it to the parent, and bind formats the model's timestamp, read by Date as epoch milliseconds.
 */
package app.calendar.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.data.createDateFormatDefault
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEventUiModel
import java.text.DateFormat
import java.util.Date

class CalendarHeaderViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup) = CalendarHeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.calendar_events_header_item_view, parent, false)
        )
    }

    /**
     * Created once per holder, so a recycled holder reuses it on every bind instead of building a
     * new formatter.
     */
    private val dateFormat: DateFormat = createDateFormatDefault();

    private val dateText: TextView = view.findViewById(R.id.date_text_view)

    fun bind(item: CalendarEventUiModel.HeaderUiModel) {
        dateText.text = dateFormat.format(Date(item.timestamp))
    }
}
