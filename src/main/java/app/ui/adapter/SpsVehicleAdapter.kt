/*
 * Lists SpsVehicleInfoSelection entries as radio-button rows. ListAdapter diffs submitted lists
 * with the shared diffCallback. Each holder receives the onSelect lambda when it is created, so
 * picking a row reports its vehicle code.
 */
package app.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.zaldetra.global.telrerio.model.sps.SpsVehicleInfoSelection

class SpsVehicleAdapter(
    private val onSelect: (code: String) -> Unit
) : ListAdapter<SpsVehicleInfoSelection, SpsVehicleViewHolder>(diffCallback) {

    companion object {
        private val diffCallback =
            object : DiffUtil.ItemCallback<SpsVehicleInfoSelection>() {
                override fun areItemsTheSame(
                    oldItem: SpsVehicleInfoSelection,
                    newItem: SpsVehicleInfoSelection
                ): Boolean {
                    // Row identity is the vehicle code. The same code in the old and new list
                    // means the same row, even if its other fields changed.
                    return oldItem.info.code == newItem.info.code
                }

                override fun areContentsTheSame(
                    oldItem: SpsVehicleInfoSelection,
                    newItem: SpsVehicleInfoSelection
                ): Boolean {
                    // Contents are compared with ==, which calls SpsVehicleInfoSelection.equals. A
                    // row that keeps its identity is rebound only when this returns false.
                    return oldItem == newItem
                }
            }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpsVehicleViewHolder =
        SpsVehicleViewHolder.create(parent, onSelect)

    override fun onBindViewHolder(holder: SpsVehicleViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
