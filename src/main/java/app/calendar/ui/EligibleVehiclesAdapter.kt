/*
 * Lists the vehicles that can be picked for calendar use, or a placeholder row when there are
 * none. getItemViewType maps each model class to a type constant, and onCreateViewHolder builds
 * the matching holder. onBindViewHolder then fills vehicle rows and leaves the placeholder as it
 * was inflated.
 */
package app.calendar.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEligibleVehicleUiModel
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEligibleVehicleUiModel.VehicleUiModel

class EligibleVehiclesAdapter(
    private val onItemClick: (VehicleUiModel) -> Unit,
) : ListAdapter<CalendarEligibleVehicleUiModel, RecyclerView.ViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_NO_VEHICLES -> NoVehiclesViewHolder.create(parent)
            // Each vehicle row gets the click callback; the placeholder row gets none.
            TYPE_VEHICLE -> VehicleViewHolder.create(parent, onItemClick)
            else -> throw RuntimeException("Unknown viewType $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is CalendarEligibleVehicleUiModel.NoVehiclesUiModel -> TYPE_NO_VEHICLES
            is CalendarEligibleVehicleUiModel.VehicleUiModel -> TYPE_VEHICLE
            else -> throw RuntimeException("Unknown item at position $position")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders other than the two known kinds are left unbound without an error.
        when (holder) {
            is NoVehiclesViewHolder -> { }
            is VehicleViewHolder -> holder.bind(getItem(position) as VehicleUiModel)
        }
    }

    companion object {

        private const val TYPE_NO_VEHICLES = 1
        private const val TYPE_VEHICLE = 2

        val diffCallback = object : DiffUtil.ItemCallback<CalendarEligibleVehicleUiModel>() {
            override fun areItemsTheSame(
                oldItem: CalendarEligibleVehicleUiModel,
                newItem: CalendarEligibleVehicleUiModel,
            ): Boolean {
                // Vehicles are matched by id. Any other pair, even a placeholder against a
                // vehicle, counts as the same item, and areContentsTheSame decides whether it
                // changed.
                return if (oldItem is VehicleUiModel && newItem is VehicleUiModel) {
                    oldItem.id == newItem.id
                } else {
                    true
                }
            }

            override fun areContentsTheSame(
                oldItem: CalendarEligibleVehicleUiModel,
                newItem: CalendarEligibleVehicleUiModel,
            ): Boolean {
                // Uses the models' equals, so a change to any compared field of a vehicle rebinds
                // its row.
                return oldItem == newItem
            }
        }
    }
}
