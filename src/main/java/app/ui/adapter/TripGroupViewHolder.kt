/*
 * Builds the rows of one trip day in code. The holder adds a vertical LinearLayout to its item
 * view once; each bind clears that container and fills it with a bold day title and one TextView
 * per trip. The day cutoffs, date format and showDetails are fixed at construction, so a holder
 * keeps them for its whole life.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.data.TripFormatter
import com.zaldetra.global.telrerio.model.SoldRegion
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportV2TripListItemGroup
import java.text.DateFormat
import java.util.Date

/**
 * One day of the trip list: a header with the day (today / yesterday / date) and a row per trip
 * with its start and end time and, when [showDetails] is set, distance and duration.
 * A tap on a row reports the trip id to [listener].
 */
class TripGroupViewHolder(
    private val context: Context,
    private val dateFormat: DateFormat,
    private val timeFormat: DateFormat,
    private val todayMillis: Long,
    private val yesterdayMillis: Long,
    private val listener: TripReportAdapter3.OnItemClickListener,
    private val soldRegion: SoldRegion?,
    private val label: String?,
    itemView: View,
    private val showDetails: Boolean
) : RecyclerView.ViewHolder(itemView) {

    private val content = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The container is added only here and bind reuses it, so rebinding never stacks a second
     * layout; if the item view is not a ViewGroup, the container is not attached.
     */
    init {
        (itemView as? ViewGroup)?.addView(content)
    }

    fun bind(group: TripReportV2TripListItemGroup?) {
        // Clearing first matters because holders are recycled; a null group leaves the row empty.
        content.removeAllViews()
        group ?: return

        content.addView(TextView(context).apply {
            text = dayTitle(group.timestamp)
            setTypeface(typeface, Typeface.BOLD)
        })

        // The times are joined with " - " and a missing one is skipped: a start of 08:10 and an
        // end of 08:45 give "08:10 - 08:45", while a start alone gives "08:10".
        group.trips.forEach { trip ->
            val times = listOfNotNull(trip.localStartTime, trip.localEndTime).joinToString(" - ")
            // Blank distance or duration strings are dropped before the join with " · ", so no
            // stray separator appears.
            val details = if (showDetails) {
                listOf(
                    TripFormatter.formatDistance(trip.distance),
                    TripFormatter.formatDuration(trip.duration, true).toString()
                ).filter { it.isNotBlank() }.joinToString(" · ")
            } else {
                ""
            }
            content.addView(TextView(context).apply {
                // Times and details go on separate lines; a trip with neither gets an empty row.
                text = listOf(times, details).filter { it.isNotBlank() }.joinToString("\n")
                // Tapping a row whose trip has no id does nothing.
                setOnClickListener { trip.tripId?.let { listener.onItemClick(it) } }
            })
        }
    }

    /**
     * Timestamps at or after yesterdayMillis get a relative day label from DateUtils, counted in
     * whole days against the current time, such as "Yesterday" in English. Older timestamps are
     * formatted with dateFormat.
     */
    private fun dayTitle(timestamp: Long): String = when {
        timestamp >= todayMillis || timestamp >= yesterdayMillis ->
            DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString()
        else -> dateFormat.format(Date(timestamp))
    }
}
