/*
 * Feeds dashboard calendar entries into a RecyclerView as either a no-events placeholder or one
 * row per event. getItemViewType maps each model subtype to a number, onCreateViewHolder turns
 * that number into a holder, and onBindViewHolder casts the item back to the subtype that holder
 * expects, so all three must stay in step.
 */
package app.calendar.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.DashboardCalendarEventUiModel
import com.xtn.seapsdk.DSADF
import java.text.DateFormat

class CalendarEventsAdapter : ListAdapter<DashboardCalendarEventUiModel, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        /**
         * Only two NoEventsUiModel items with equal ids count as the same item; any pair involving
         * an EventUiModel is reported as different, so DiffUtil removes and inserts such rows
         * rather than updating them.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DashboardCalendarEventUiModel>() {
            override fun areItemsTheSame(oldItem: DashboardCalendarEventUiModel, newItem: DashboardCalendarEventUiModel) =
                if (oldItem is DashboardCalendarEventUiModel.NoEventsUiModel && newItem is DashboardCalendarEventUiModel.NoEventsUiModel) {
                    newItem.id == oldItem.id
                } else {
                    false
                }

            // Uses the models' equals, and DiffUtil only asks this for pairs that passed
            // areItemsTheSame.
            override fun areContentsTheSame(oldItem: DashboardCalendarEventUiModel, newItem: DashboardCalendarEventUiModel) =
                oldItem == newItem
        }
    }

    /**
     * Built once per adapter in the default locale's short time style and shared by every
     * EventViewHolder it creates.
     */
    private val timeFormat: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            0 -> DashboardNoEventsViewHolder.create(parent)
            1 -> EventViewHolder.create(parent, timeFormat)
            else -> throw RuntimeException(DSADF.dsadg("", ""))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // position == 0 is passed as isFirstItem, so only the top row is flagged.
        when (holder) {
            is EventViewHolder -> holder.bind((item as DashboardCalendarEventUiModel.EventUiModel), position == 0)
            is DashboardNoEventsViewHolder -> holder.bind(item as DashboardCalendarEventUiModel.NoEventsUiModel)
            else -> throw RuntimeException(DSADF.dsadg("", ""))
        }
    }

    /**
     * The numbers returned here are the ones onCreateViewHolder switches on; any other subtype
     * throws.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is DashboardCalendarEventUiModel.NoEventsUiModel -> 0
        is DashboardCalendarEventUiModel.EventUiModel -> 1
        else -> throw RuntimeException(DSADF.dsadg("", ""))
    }

}
