/*
 * Shows maintenance intervals in a list. The ListAdapter diffs submitted lists with DIFF_CALLBACK,
 * each created holder gets the inflated row and the click callback from the constructor, and each
 * bind hands a holder the item at its position.
 */
package app.maintenance.intervals

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.MaintenanceIntervalResponse

internal class MaintenanceIntervalAdapter(private val onItemClick: OnItemClickListener) : ListAdapter<MaintenanceIntervalResponse, MaintenanceIntervalViewHolder>(DIFF_CALLBACK){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaintenanceIntervalViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.maintenance_service_schedule_item_view, parent, false)
        return MaintenanceIntervalViewHolder(view, onItemClick)
    }

    override fun onBindViewHolder(holder: MaintenanceIntervalViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    companion object {
        val DIFF_CALLBACK = object: DiffUtil.ItemCallback<MaintenanceIntervalResponse>(){
            // Items count as the same only when the whole response objects are equal.
            override fun areItemsTheSame(oldItem: MaintenanceIntervalResponse, newItem: MaintenanceIntervalResponse): Boolean {
                return oldItem == newItem
            }

            // Because this returns true, a pair already judged the same item is never rebound for
            // a content change.
            override fun areContentsTheSame(oldItem: MaintenanceIntervalResponse, newItem: MaintenanceIntervalResponse): Boolean {
                return true
            }

        }
    }

    /**
     * This callback type is passed unchanged to every MaintenanceIntervalViewHolder.
     */
    interface OnItemClickListener{
        fun onItemClick(interval: MaintenanceIntervalResponse)
    }
}
