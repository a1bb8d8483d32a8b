/*
 * Feeds paged trip-report groups into a RecyclerView, one inflated trip_report_item_view per
 * group. The adapter builds its date and time formatters and the today and yesterday boundaries
 * once. It hands them, together with the listener, region, label and detail flag, to every
 * TripGroupViewHolder, which renders the item. The DiffUtil callbacks let the paging library match
 * groups by timestamp and rebind them only when their trip lists differ.
 */
package app.ui.adapter

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import app.core.data.setStartOfDay
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.SoldRegion
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportV2TripListItemGroup
import java.text.DateFormat
import java.util.Calendar

class TripReportAdapter3(
    private val context: Context,
    private val listener: OnItemClickListener,
    private val soldRegion: SoldRegion?,
    private val label: String?,
    private val showDetails: Boolean
) : PagingDataAdapter<TripReportV2TripListItemGroup, TripGroupViewHolder>(diffCallback) {

    /**
     * Both formatters use the default locale and are shared by all holders rather than built per
     * row.
     */
    private val dateFormat = DateFormat.getDateInstance()
    private val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    /**
     * Computed once at construction, so these boundaries stay fixed for the adapter's lifetime;
     * yesterday starts one DAY_IN_MILLIS (86,400,000 ms) before today's start.
     */
    private val todayMillis = Calendar.getInstance().setStartOfDay().timeInMillis
    private val yesterdayMillis = todayMillis - DateUtils.DAY_IN_MILLIS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripGroupViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.trip_report_item_view, parent, false)

        return TripGroupViewHolder(
            context,
            dateFormat,
            timeFormat,
            todayMillis,
            yesterdayMillis,
            listener,
            soldRegion,
            label,
            itemView,
            showDetails
        )
    }

    override fun onBindViewHolder(holder: TripGroupViewHolder, position: Int) {
        // PagingDataAdapter.getItem returns a nullable item, which is null for a placeholder that
        // has not loaded yet.
        holder.bind(getItem(position))
    }

    interface OnItemClickListener {
        fun onItemClick(id: String)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<TripReportV2TripListItemGroup>() {
            override fun areItemsTheSame(
                oldTripGroup: TripReportV2TripListItemGroup,
                newTripGroup: TripReportV2TripListItemGroup
            ): Boolean {
                // Groups with equal timestamps count as the same row, so each group's timestamp
                // must be unique for animations and moves to be correct.
                return oldTripGroup.timestamp == newTripGroup.timestamp
            }

            override fun areContentsTheSame(
                oldTripGroup: TripReportV2TripListItemGroup,
                newTripGroup: TripReportV2TripListItemGroup
            ): Boolean {
                // Compares the trips values with ==, which calls equals; the timestamp is not
                // checked again here.
                return oldTripGroup.trips == newTripGroup.trips
            }
        }
    }
}
