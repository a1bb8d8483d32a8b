/*
 * Lists secure delivery items in a RecyclerView. Holders come from SecureDeliveryViewHolder.create
 * with the adapter's listener, which reports a selection flag and a string value. Each submission
 * runs the usual diff and then forces every row to rebind.
 */
package app.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.zaldetra.global.telrerio.model.securedeliveryservice.SecureDeliveryListItem

class SecureDeliveryAdapter(private val listener: SecureDeliveryListener): ListAdapter<SecureDeliveryListItem, SecureDeliveryViewHolder>(diffCallback) {

    /**
     * Callers implement this to learn when an item is selected or cleared, along with its string
     * value.
     */
    interface SecureDeliveryListener{
        fun onItemSelected(selected: Boolean, value: String)
    }

    override fun submitList(list: List<SecureDeliveryListItem>?) {
        super.submitList(list)
        // ListAdapter may finish its diff on a background thread, so this rebinds rows against
        // whatever list is current at that moment.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SecureDeliveryViewHolder {
        return SecureDeliveryViewHolder.create(parent, listener)
    }

    override fun onBindViewHolder(holder: SecureDeliveryViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<SecureDeliveryListItem>() {
            override fun areItemsTheSame(
                oldItem: SecureDeliveryListItem,
                newItem: SecureDeliveryListItem
            ): Boolean {
                // Items count as the same row only by partnerName, so two entries sharing a
                // partner name are treated as one identity.
                return oldItem.partnerName == newItem.partnerName
            }

            override fun areContentsTheSame(
                oldItem: SecureDeliveryListItem,
                newItem: SecureDeliveryListItem
            ): Boolean {
                // Content equality uses the item type's equals.
                return oldItem == newItem
            }
        }
    }
}
