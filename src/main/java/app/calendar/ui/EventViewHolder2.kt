/*
 * Holds a section header row of the calendar events list, inflating one of two static layouts
 * chosen by the view type it is given; it has no bind step.
 */
package app.calendar.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fca.myconnect.fiat.R

class EventViewHolder2(view: View) : RecyclerView.ViewHolder(view) {

    companion object {

        fun create(parent: ViewGroup, viewType: Int): EventViewHolder2 {
            val inflater = LayoutInflater.from(parent.context)
            val layoutId = when (viewType) {
                // The literals 1 and 3 equal TYPE_CURRENT_HEADER and TYPE_PASSED_HEADER in
                // CalendarEventsAdapter2, which passes its view type straight through.
                1 -> R.layout.calendar_current_events_item_view
                3 -> R.layout.calendar_passed_events_item_view
                else -> throw RuntimeException("Unknown viewType $viewType")
            }
            // Inflated against the parent to get its layout params but not attached, because
            // RecyclerView adds the view itself.
            val view = inflater.inflate(layoutId, parent, false)
            return EventViewHolder2(view)
        }
    }
}
