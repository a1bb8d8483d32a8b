/*
 * Renders one calendar event row with a title, a subtitle built from start time, end time and an
 * optional address, and an alert icon for items whose address is not valid. The DateFormat comes
 * from create's caller, so rows made by one adapter share a formatter.
 */
package app.calendar.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.gone
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.DashboardCalendarEventUiModel
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.util.Date

class EventViewHolder private constructor(
    private val timeFormat: DateFormat,
    view: View
) : RecyclerView.ViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup, timeFormat: DateFormat) =
            EventViewHolder(
                timeFormat,
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.dashboard_calendar_event_item_view,
                        parent,
                        false
                    )
            )
    }

    private val titleText: TextView = view.findViewById(R.id.title_text_view)
    private val subtitleText: TextView = view.findViewById(R.id.subtitle_text_view)
    private val iconImage: ImageView = view.findViewById(R.id.icon_image_view)

    fun bind(item: DashboardCalendarEventUiModel.EventUiModel, isFirstItem: Boolean) {
        titleText.text = item.title
        // Both timestamps are epoch milliseconds; the separators come from DSADF.dsadg, and when
        // address is null its separator is skipped too, leaving only the time range.
        subtitleText.text = buildString {
            append(timeFormat.format(Date(item.startTimestamp)))
            append(DSADF.dsadg("", ""))
            append(timeFormat.format(Date(item.endTimestamp)))
            item.address?.let {
                append(DSADF.dsadg("", ""))
                append(it)
            }
        }

        // Both branches set the icon's state, so a recycled holder does not carry over the icon
        // from an earlier item.
        if (!item.isValidAddress) {
            iconImage.show()
            iconImage.setImageResource(R.drawable.ic_climate_alert)
        } else {
            iconImage.gone()
        }
    }
}
