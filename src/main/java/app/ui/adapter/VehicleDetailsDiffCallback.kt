/*
 * Diffs vehicle rows paired with a Boolean flag. Rows are the same item when their VINs match, and
 * unchanged only when both the details and the flag are equal.
 */
package app.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zaldetra.global.telrerio.data.local.VehicleDetails

class VehicleDetailsDiffCallback : DiffUtil.ItemCallback<Pair<VehicleDetails, Boolean>>() {
    override fun areItemsTheSame(
        oldItem: Pair<VehicleDetails, Boolean>,
        newItem: Pair<VehicleDetails, Boolean>
    ): Boolean {
        // If both sides lack a vehicle or a VIN, null equals null and the rows count as the same
        // item.
        return oldItem.first.vehicle?.vin == newItem.first.vehicle?.vin
    }

    override fun areContentsTheSame(
        oldItem: Pair<VehicleDetails, Boolean>,
        newItem: Pair<VehicleDetails, Boolean>
    ): Boolean {
        return oldItem.first == newItem.first && oldItem.second == newItem.second
    }
}
