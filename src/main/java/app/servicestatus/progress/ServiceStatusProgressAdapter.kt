/*
 * Backs a RecyclerView list of service status steps. ListAdapter diffs each submitted list with
 * DIFF_CALLBACK, onCreateViewHolder inflates one row layout per holder, and onBindViewHolder hands
 * the item at a position to the holder's bind, which does all the view setup.
 */
package app.servicestatus.progress

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.fca.myconnect.fiat.R

internal class ServiceStatusProgressAdapter :
    ListAdapter<ServiceStatusProgressItem, ServiceStatusProgressViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceStatusProgressViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.service_status_progress_item_view, parent, false)
        return ServiceStatusProgressViewHolder(view)
    }

    override fun onBindViewHolder(holder: ServiceStatusProgressViewHolder, position: Int) {
        getItem(position)!!.also { holder.bind(it) }
    }

    companion object {

        private val DIFF_CALLBACK: DiffUtil.ItemCallback<ServiceStatusProgressItem> =
            object : DiffUtil.ItemCallback<ServiceStatusProgressItem>() {

                override fun areItemsTheSame(
                    oldItem: ServiceStatusProgressItem,
                    newItem: ServiceStatusProgressItem
                ): Boolean {
                    // Rows are matched by the enum position of serviceId, so two items for the
                    // same step count as one row.
                    return oldItem.serviceId.ordinal == newItem.serviceId.ordinal
                }

                override fun areContentsTheSame(
                    oldItem: ServiceStatusProgressItem,
                    newItem: ServiceStatusProgressItem
                ): Boolean {
                    // Contents are compared by status alone, so items that differ only in tag
                    // count as unchanged.
                    return oldItem.status == newItem.status
                }

            }

    }

}
