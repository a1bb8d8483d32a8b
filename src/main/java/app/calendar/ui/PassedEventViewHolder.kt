/*
 * Shows a calendar event that has already passed, as a title and a subtitle made of its time range
 * and an optional address. The creator supplies the time format, so rows built by one adapter
 * share one instance. The class and bind are open, so a subclass can change how a row is filled.
 */
package app.calendar.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEventUiModel.EventUiModel
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.util.Date

open class PassedEventViewHolder(
    private val timeFormat: DateFormat,
    view: View,
) : RecyclerView.ViewHolder(view) {

    /**
     * Views are looked up once per holder rather than on each bind, since holders are reused
     * across positions.
     */
    private val titleView: TextView = view.findViewById(R.id.title_text_view)
    private val subtitleView: TextView = view.findViewById(R.id.subtitle_text_view)

    open fun bind(event: EventUiModel) {
        titleView.text = event.title
        // The start time and end time are each formatted with the shared short format and joined
        // by the text that DSADF.dsadg returns.
        subtitleView.text = buildString {
            append(timeFormat.format(Date(event.startTimestamp)))
            append(DSADF.dsadg("",""))
            append(timeFormat.format(Date(event.endTimestamp)))
            // A null address leaves the subtitle as just the time range; otherwise the same call's
            // text goes before the address.
            event.address?.let {
                append(DSADF.dsadg("",""))
                append(it)
            }
        }
    }

    companion object {

        fun create(parent: ViewGroup, timeFormat: DateFormat): PassedEventViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.calendar_passed_event_item_view,
                parent,
                false,
            )
            return PassedEventViewHolder(timeFormat, view)
        }
    }
}
