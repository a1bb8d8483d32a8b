/*
 * Renders one SpsVehicleInfoSelection as a radio button labelled with the localized vehicle name.
 * The private constructor forces creation through create, which inflates the row layout and stores
 * onSelect. bind restores the checked state silently, then reports the vehicle code only when the
 * user checks the button.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.util.localize
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.sps.SpsVehicleInfoSelection

class SpsVehicleViewHolder private constructor(
    view: View,
    private val onSelect: (code: String) -> Unit
) : RecyclerView.ViewHolder(view) {

    private val radioButton: RadioButton = view.findViewById(R.id.sps_vehicle_radio_button)

    fun bind(vehicleSelection: SpsVehicleInfoSelection){
        radioButton.text = vehicleSelection.info.name.localize()
        // The listener is detached before isChecked is set, so restoring state on a recycled row
        // does not call onSelect.
        radioButton.setOnCheckedChangeListener(null)
        radioButton.isChecked = vehicleSelection.selected
        radioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                onSelect(vehicleSelection.info.code)
            }
        }
    }


    companion object{

        fun create(
            parent: ViewGroup,
            onSelect: (String) -> Unit
        ): SpsVehicleViewHolder {
            // The row is inflated with attachToRoot false, since RecyclerView attaches it itself.
            return SpsVehicleViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.sps_vehicle_selector_item_view ,
                        parent,
                        false
                    ),
                onSelect
            )
        }
    }
}
