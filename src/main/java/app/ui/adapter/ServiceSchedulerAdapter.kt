/*
 * Lists service items in a RecyclerView, with ListAdapter diffing each submitted list through
 * diffCallback. Each holder is inflated from the generic service layout and receives the check
 * listener and the current selectable flag. Binding then passes the item at that position to the
 * holder.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceListItem
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceMaserati

/**
 * selectable is read only in onCreateViewHolder. Changing it affects holders created afterwards,
 * while holders that already exist keep the value they were built with, even when recycled.
 */
class ServiceSchedulerAdapter(val listener: ServiceCheckListener, var selectable: Boolean) : ListAdapter<ServiceListItem, ServiceListItemViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceListItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.service_scheduler_service_generic_item, parent, false)
        return ServiceListItemViewHolder(view, listener, selectable)
    }

    override fun onBindViewHolder(holder: ServiceListItemViewHolder, position: Int) {
        val item: ServiceListItem = getItem(position)
        holder.bind(item)
    }

    /**
     * Given to every holder at creation, and reports a checkbox's new state together with its
     * service.
     */
    interface ServiceCheckListener {
        fun onCheckBoxClick(checked: Boolean, service: ServiceMaserati)
    }

    companion object {

        val diffCallback = object : DiffUtil.ItemCallback<ServiceListItem>() {

            override fun areItemsTheSame(item1: ServiceListItem, item2: ServiceListItem): Boolean {
                // The service description is the row identity. Two services with equal
                // descriptions count as one row, and a changed description reads as a removal plus
                // an insertion.
                return item1.service.description == item2.service.description
            }

            override fun areContentsTheSame(item1: ServiceListItem, item2: ServiceListItem): Boolean {
                return item1 == item2
            }
        }
    }

}
