/*
 * Supplies upcoming-appointment rows to a RecyclerView: lists passed to ListAdapter are diffed
 * with the id-based callback below, and only changed positions are rebound. Every view holder
 * receives the same date and time formats and click listener, and bind is given the Appointment at
 * its position.
 */
package app.maintenance.intervals

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.Appointment
import java.text.DateFormat
import java.util.Locale

/**
 * Locale.getDefault() is read once when the adapter is built, so a later locale change does not
 * reach an adapter that already exists.
 */
class AppointmentAdapter(
    private val dateFormat: DateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()),
    private val timeFormat: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()),
    private val clickListener: View.OnClickListener
) : ListAdapter<Appointment, AppointmentViewHolder>(appointmentDiffCallback) {

    companion object {
        private val appointmentDiffCallback = object : DiffUtil.ItemCallback<Appointment>() {
            // A row is the same appointment only when both its department id and its appointment
            // id match.
            override fun areItemsTheSame(oldItem: Appointment, newItem: Appointment): Boolean =
                oldItem.departmentId == newItem.departmentId && oldItem.appointmentId == newItem.appointmentId

            // Contents count as equal under the same id check, so an item whose two ids are
            // unchanged is not rebound, whatever else differs.
            override fun areContentsTheSame(oldItem: Appointment, newItem: Appointment): Boolean =
                oldItem.departmentId == newItem.departmentId && oldItem.appointmentId == newItem.appointmentId
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppointmentViewHolder = AppointmentViewHolder(
        dateFormat,
        timeFormat,
        clickListener,
        LayoutInflater.from(parent.context).inflate(R.layout.upcoming_appointments_item_view, parent, false)
    )

    override fun onBindViewHolder(holder: AppointmentViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
