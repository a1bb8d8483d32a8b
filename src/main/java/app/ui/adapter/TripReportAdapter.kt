/*
 * Feeds paged trip reports into a RecyclerView, creating holders through
 * TripReportViewHolder.create with the shared context and click listener. Each bind passes the
 * trip and, except at the top, the trip before it, so the holder can decide whether to show a
 * month-year header.
 */
package app.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel.TripReportV2Data

class TripReportAdapter(
    private val context: Context,
    private val listener: ItemClickListener
) :
    PagingDataAdapter<TripReportV2Data, TripReportViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripReportViewHolder {
        return TripReportViewHolder.create(parent, context, listener)
    }

    override fun onBindViewHolder(holder: TripReportViewHolder, position: Int) {
        // PagingDataAdapter.getItem returns null for placeholders, so bind and both header calls
        // receive a nullable value.
        val tripData = getItem((position))
        holder.bind(tripData)

        // Position 0 has no predecessor, so it uses the one-argument header form.
        when (position) {
            0 -> holder.bindMonthYearHeader(tripData)
            else -> holder.bindMonthYearHeader(tripData, getItem(position -1))
        }

    }

    interface ItemClickListener {
        fun onItemClick(id: String)
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TripReportV2Data>() {
            // Identity and contents use the same tripId and localStartTime check, so a change in
            // any other field causes no rebind, and a trip whose start time changes is treated as
            // removed and reinserted.
            override fun areItemsTheSame(oldItem: TripReportV2Data, newItem: TripReportV2Data) =
                oldItem.tripId == newItem.tripId && oldItem.localStartTime == newItem.localStartTime

            override fun areContentsTheSame(oldItem: TripReportV2Data, newItem: TripReportV2Data) =
                oldItem.tripId == newItem.tripId && oldItem.localStartTime == newItem.localStartTime
        }
    }

}
