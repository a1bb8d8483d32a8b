/*
 * Shows dealer responses as rows in a RecyclerView. Each row inflates the same layout, and every
 * holder gets the adapter's fixed highlight flag and click callback. When a new list is submitted,
 * the diff callback compares old and new lists, so only changed, added or removed rows are
 * rebound.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse

class DealerSearchAdapter(
    private val highlighted: Boolean = false,
    private val onItemClick: (view: View) -> Unit
) :
    ListAdapter<GetMyDealerResponse, DealerViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DealerViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_mydealer_search, parent, false)
        // The highlight flag and click callback are fixed when the holder is built, so all rows
        // share them.
        return DealerViewHolder(highlighted, onItemClick, view)
    }

    override fun onBindViewHolder(holder: DealerViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<GetMyDealerResponse>() {
            // Rows with the same dealerId count as one item, so a change to any other field
            // updates that row in place instead of removing and inserting it.
            override fun areItemsTheSame(
                oldItem: GetMyDealerResponse,
                newItem: GetMyDealerResponse
            ) = oldItem.dealerId == newItem.dealerId

            // Uses the response type's own equals to decide whether a matching row needs
            // rebinding.
            override fun areContentsTheSame(
                oldItem: GetMyDealerResponse,
                newItem: GetMyDealerResponse
            ) = oldItem == newItem
        }
    }
}
