/*
 * Shows DealerServiceType items in a RecyclerView. Each row inflates dealer_service_view_item and
 * is bound by ServiceTypeViewHolder. ListAdapter diffs every submitted list against the current
 * one using diffCallback.
 */
package app.dealer.coupons

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.dealer.DealerServiceType

class DealerServiceAdapter : ListAdapter<DealerServiceType, ServiceTypeViewHolder>(diffCallback) {
    companion object {
        /**
         * Items match only when they are the same instance, and matched items always count as
         * unchanged. A resubmitted instance is therefore never rebound, while an equal but new
         * instance is treated as a removal plus an insertion.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<DealerServiceType>() {
            override fun areItemsTheSame(
                oldItem: DealerServiceType,
                newItem: DealerServiceType
            ): Boolean =
                oldItem === newItem

            override fun areContentsTheSame(
                oldItem: DealerServiceType,
                newItem: DealerServiceType
            ): Boolean =
                true
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ServiceTypeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dealer_service_view_item, parent, false)
        return ServiceTypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ServiceTypeViewHolder, position: Int) {
        val currentItem = getItem(position)
        holder.bind(currentItem)
    }
}
