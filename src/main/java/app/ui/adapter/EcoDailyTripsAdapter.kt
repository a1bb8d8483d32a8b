/*
 * Shows a list of Long values as trip time rows in a RecyclerView, with ListAdapter diffing each
 * submitted list on a background thread through DIFF_CALLBACK. Every row inflates one layout and
 * hands its value to TripTimeViewHolder.bind; only the last position reports a separate view type.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fca.myconnect.fiat.R

class EcoDailyTripsAdapter: ListAdapter<Long, TripTimeViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripTimeViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return TripTimeViewHolder(
            inflater.inflate(
                R.layout.eco2_daily_trips_time_item_view,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: TripTimeViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * For three items, positions 0 and 1 return 0 and position 2 returns 1; onCreateViewHolder
     * does not read viewType, so both types inflate the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        // last item gets its own view type
        return if (position == itemCount - 1) {
            1
        } else {
            0
        }
    }

    companion object {

        /**
         * A Long is its own identity and content, so two equal values count as the same unchanged
         * row and are not rebound.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Long> = object : DiffUtil.ItemCallback<Long>() {
            override fun areItemsTheSame(oldItem: Long, newItem: Long): Boolean {
                return isSameId(oldItem, newItem)
            }

            override fun areContentsTheSame(oldItem: Long, newItem: Long): Boolean {
                return isSameContent(oldItem,newItem)
            }

            fun isSameId(oldId:Long, newId:Long) = oldId == newId

            fun isSameContent(oldId:Long, newId:Long) = oldId == newId
        }
    }
}
