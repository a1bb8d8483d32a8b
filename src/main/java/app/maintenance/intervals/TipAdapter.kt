/*
 * Supplies service tip rows to a RecyclerView, diffing submitted lists by tip type and value so
 * only changed rows are rebound; each row is inflated from the tip item layout and bound to its
 * Tip.
 */
package app.maintenance.intervals

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.Tip

internal class TipAdapter : ListAdapter<Tip, TipViewHolder>(tipDiffCallback) {

    companion object {
        private val tipDiffCallback = object : DiffUtil.ItemCallback<Tip>() {
            // Type is the row identity, so two tips of one type in a list are treated as the same
            // item.
            override fun areItemsTheSame(oldItem: Tip, newItem: Tip): Boolean = oldItem.type == newItem.type
            // A tip with the same type but a new value is rebound in place rather than removed and
            // re-added.
            override fun areContentsTheSame(oldItem: Tip, newItem: Tip): Boolean = oldItem.value == newItem.value
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipViewHolder =
        TipViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.service_and_maintenance_tip_item_view, parent, false))

    override fun onBindViewHolder(holder: TipViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
