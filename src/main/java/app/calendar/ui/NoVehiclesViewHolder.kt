/*
 * Holds the static row shown when there is no eligible vehicle; it only inflates its layout and
 * binds no data.
 */
package app.calendar.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fca.myconnect.fiat.R

class NoVehiclesViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {

        fun create(parent: ViewGroup): NoVehiclesViewHolder {
            // The parent supplies layout params, and attachToRoot is false because RecyclerView
            // attaches the row itself.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.calendar_no_eligible_vehicles_item_view,
                parent,
                false,
            )
            return NoVehiclesViewHolder(view)
        }
    }
}
