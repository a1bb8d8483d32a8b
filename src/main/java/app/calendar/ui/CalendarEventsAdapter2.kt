/*
 * Shows a list of calendar items in a RecyclerView and gives each kind of item its own row layout.
 * getItemViewType picks a type constant from the item's class and its passed flag.
 * onCreateViewHolder turns that constant into a holder, and onBindViewHolder fills the holder from
 * the item at the same position. Submitted lists are compared through diffCallback, so only
 * changed rows are redrawn.
 */
package app.calendar.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEventUiModel
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEventUiModel.CurrentEventsHeaderUiModel
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEventUiModel.EventUiModel
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEventUiModel.HeaderUiModel
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEventUiModel.PassedEventsHeaderUiModel
import java.text.DateFormat

class CalendarEventsAdapter2(
    private val onItemClick: (EventUiModel) -> Unit,
) : ListAdapter<CalendarEventUiModel, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Built once per adapter in the default locale's short style, then handed to every event
     * holder so all rows format times alike.
     */
    private val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> CalendarHeaderViewHolder.create(parent)
            // Both section headers share one holder class, and the view type is passed on so
            // EventViewHolder2 can pick the current or passed layout.
            TYPE_PASSED_HEADER, TYPE_CURRENT_HEADER 
                -> EventViewHolder2.create(parent, viewType)
            // Only upcoming events get the click callback; passed rows are created without it.
            TYPE_EVENT -> CalendarEventViewHolder.create(parent, timeFormat, onItemClick)
            TYPE_PASSED_EVENT -> PassedEventViewHolder.create(parent, timeFormat)
            else -> throw RuntimeException("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The casts rely on getItemViewType having chosen the holder from the same item's class;
        // section header holders bind nothing, and any other holder type throws.
        when (holder) {
            is CalendarHeaderViewHolder -> holder.bind(item as HeaderUiModel)
            is EventViewHolder2 -> { }
            is CalendarEventViewHolder -> holder.bind(item as EventUiModel)
            is PassedEventViewHolder -> holder.bind(item as EventUiModel)
            else -> throw RuntimeException("Unknown ViewHolder $holder")
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // The when has no else, so it must cover every subtype of CalendarEventUiModel; a new
        // subtype fails to compile until it is mapped here.
        return when (item) {
            is HeaderUiModel -> TYPE_HEADER
            is PassedEventsHeaderUiModel -> TYPE_PASSED_HEADER
            is CurrentEventsHeaderUiModel -> TYPE_CURRENT_HEADER
            is EventUiModel -> {
                // An event with isPassed true gets the passed row, which has no click handling.
                if (item.isPassed) TYPE_PASSED_EVENT else TYPE_EVENT
            }
        }
    }

    companion object {

        private const val TYPE_HEADER = 0
        /**
         * The values 1 and 3 are also matched as literals in EventViewHolder2.create, so changing
         * them means changing that method too.
         */
        private const val TYPE_CURRENT_HEADER = 1
        private const val TYPE_EVENT = 2
        private const val TYPE_PASSED_HEADER = 3
        private const val TYPE_PASSED_EVENT = 4

        val diffCallback = object : DiffUtil.ItemCallback<CalendarEventUiModel>() {
            override fun areItemsTheSame(
                oldItem: CalendarEventUiModel,
                newItem: CalendarEventUiModel,
            ): Boolean {
                // Headers of the same kind always count as one item, so their rows keep their
                // place across list updates.
                if (oldItem is HeaderUiModel && newItem is HeaderUiModel) {
                    return true
                }
                if (oldItem is EventUiModel && newItem is EventUiModel) {
                    // Events are matched by title only, so two events with equal titles are
                    // treated as the same row and then compared in areContentsTheSame.
                    return oldItem.title == newItem.title
                }
                // Any other pair, including two items of different kinds, is a different item.
                return (oldItem is PassedEventsHeaderUiModel && newItem is PassedEventsHeaderUiModel) ||
                    (oldItem is CurrentEventsHeaderUiModel && newItem is CurrentEventsHeaderUiModel)
            }

            override fun areContentsTheSame(
                oldItem: CalendarEventUiModel,
                newItem: CalendarEventUiModel,
            ): Boolean {
                // Uses the models' equals; a false result after a true areItemsTheSame rebinds the
                // row in place.
                return oldItem == newItem
            }
        }
    }
}
