/*
 * Shows a list of service review items, inflating one row layout per holder and passing the
 * adapter's fixed highlight flag. New lists are diffed, with rows matched by name and compared by
 * equals. Unlike the other service list, this adapter takes no listener.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceListReviewItem

class ServiceListReviewAdapter(private val highlighted: Boolean = false) :
    ListAdapter<ServiceListReviewItem, ServiceReviewViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            ServiceReviewViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater
            .inflate(R.layout.schedule_service_list_item, parent, false)
        // Every holder gets the same highlight flag chosen when the adapter is built.
        return ServiceReviewViewHolder(itemView, highlighted)
    }

    override fun onBindViewHolder(holder: ServiceReviewViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    companion object {

        val diffCallback = object : DiffUtil.ItemCallback<ServiceListReviewItem>() {
            override fun areItemsTheSame(oldItem: ServiceListReviewItem, newItem: ServiceListReviewItem): Boolean {
                // Two items with the same name are treated as the same row, even if other fields
                // differ.
                return oldItem.name == newItem.name
            }

            override fun areContentsTheSame(oldItem: ServiceListReviewItem, newItem: ServiceListReviewItem): Boolean {
                return oldItem == newItem
            }
        }
    }
}
