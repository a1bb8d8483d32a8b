/*
 * Binds one eligible vehicle row with its name, id and image, plus a radio button for choosing the
 * primary vehicle. The button appears only for enabled vehicles. A tap does not keep the new
 * checked state; it reports the vehicle through onSelected, leaving the caller to apply the choice
 * and rebind with updated isPrimary values.
 */
package app.calendar.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.gone
import app.util.loadImageWith
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEligibleVehicleUiModel

class VehicleViewHolder private constructor(
    private val onSelected: (CalendarEligibleVehicleUiModel.VehicleUiModel) -> Unit,
    view: View
) : RecyclerView.ViewHolder(view) {
    companion object {
        fun create(
            parent: ViewGroup,
            onSelected: (CalendarEligibleVehicleUiModel.VehicleUiModel) -> Unit
        ) =
            VehicleViewHolder(
                onSelected,
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.calendar_eligible_vehicle_item_view, parent, false)
            )
    }

    private val primaryCheck: RadioButton = view.findViewById(R.id.primary_vehicle_check)
    private val vehicleImage: ImageView = view.findViewById(R.id.vehicle_image_view)
    private val nameText: TextView = view.findViewById(R.id.name_text_view)
    private val idText: TextView = view.findViewById(R.id.id_text_view)

    fun bind(uiModel: CalendarEligibleVehicleUiModel.VehicleUiModel) {
        nameText.text = uiModel.name
        idText.text = uiModel.id
        // orEmpty() keeps a missing URL from reaching loadImageWith as null; the trailing lambda
        // does nothing.
        vehicleImage.loadImageWith(uiModel.imageUrl.orEmpty()) { }

        primaryCheck.apply {
            if (uiModel.isEnabled) {
                // Set before the new listener is attached; a listener left from an earlier bind
                // ignores this change because it is not a press.
                isChecked = uiModel.isPrimary
                setOnCheckedChangeListener { button, isChecked ->
                    // Only user taps count; the check state is reverted until the selection is applied
                    if (button.isPressed) {
                        primaryCheck.isChecked = !isChecked
                        // A RadioButton tap can only turn it on, so onSelected fires once per tap
                        // on an unchecked button, and tapping an already checked one fires no
                        // listener at all.
                        if (isChecked) {
                            onSelected(uiModel)
                        }
                    }
                }
                show()
            } else {
                gone()
            }
        }
    }
}
