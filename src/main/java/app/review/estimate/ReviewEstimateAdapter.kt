/*
 * Drives the review estimate list from a list of ReviewEstimateItem, showing each item as a
 * header, a no-services placeholder or a service cell. The view type is worked out per position
 * and mapped back to a holder in onCreateViewHolder. onBindViewHolder then passes the item to that
 * holder's bind. Only service cells receive the click listeners. Diffing of submitted lists uses
 * the shared callback below.
 */
package app.review.estimate

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zaldetra.global.telrerio.fragment.servicestatus.ReviewEstimateCellType
import com.zaldetra.global.telrerio.model.servicestatus.MpiService

class ReviewEstimateAdapter(
        private val cellClickListener: (ReviewEstimateItem, Boolean) -> Unit,
        private val infoClickListener: ((MpiService) -> Unit)? = null
) : ListAdapter<ReviewEstimateItem, RecyclerView.ViewHolder>(ITEM_CALLBACK) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = getItem(position)

        // A holder of any other type is left unbound.
        when (holder) {
            is HeaderViewHolder -> holder.bind(item)
            is CellViewHolder -> holder.bind(item)
            is NoServicesViewHolder -> holder.bind(item)
        }
    }

    /**
     * The header check comes first, so a header is shown as a header even when its service is
     * null.
     */
    override fun getItemViewType(position: Int) = getItem(position).let {
        when {
            it.isHeader -> ReviewEstimateCellType.HEADER.ordinal
            it.service == null -> ReviewEstimateCellType.NOSERVICES.ordinal
            else -> ReviewEstimateCellType.CELL.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any view type other than header or no-services falls through to a service cell.
        return when (viewType) {
            ReviewEstimateCellType.HEADER.ordinal -> HeaderViewHolder.create(parent)
            ReviewEstimateCellType.NOSERVICES.ordinal -> NoServicesViewHolder.create(parent)
            else -> CellViewHolder.create(parent, cellClickListener, infoClickListener)
        }
    }

    companion object {
        private val ITEM_CALLBACK = object : DiffUtil.ItemCallback<ReviewEstimateItem>() {
            override fun areItemsTheSame(oldItem: ReviewEstimateItem, newItem: ReviewEstimateItem): Boolean {
                return when  {
                    // If either item is a header, identity is its title. Otherwise it is the
                    // service id, so two items with no service count as the same item.
                    oldItem.isHeader || newItem.isHeader -> oldItem.title == newItem.title
                    else -> oldItem.service?.id == newItem.service?.id
                }
            }

            override fun areContentsTheSame(oldItem: ReviewEstimateItem, newItem: ReviewEstimateItem): Boolean {
                // Content equality relies on ReviewEstimateItem's equals.
                return oldItem == newItem
            }
        }
    }
}
