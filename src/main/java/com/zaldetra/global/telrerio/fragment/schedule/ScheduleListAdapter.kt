/*
 * Rows are replaced as a whole through the rows setter, which calls notifyDataSetChanged and
 * redraws every row. Each bound row reports taps to onOpen and switch changes to onToggle.
 */
package com.zaldetra.global.telrerio.fragment.schedule

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.fca.myconnect.fiat.R

/**
 * The schedules of a schedule overview: title, time span and on/off switch of each; a tap on a row
 * opens the schedule, the switch turns it on or off.
 */
class ScheduleListAdapter(
    private val onOpen: (Int) -> Unit,
    private val onToggle: (Int, Boolean) -> Unit,
) : RecyclerView.Adapter<ScheduleListAdapter.ScheduleViewHolder>() {

    data class Row(val title: String, val time: String, val enabled: Boolean)

    var rows: List<Row> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class ScheduleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.schedule_title)
        val time: TextView = view.findViewById(R.id.schedule_time)
        val switch: SwitchCompat = view.findViewById(R.id.schedule_switch)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder =
        ScheduleViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_schedule_overview, parent, false)
        )

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
        val row = rows[position]
        holder.title.text = row.title
        holder.time.text = row.time
        // The old listener is removed before isChecked is set, so binding a recycled row does not
        // report the bound value to onToggle as if the user had toggled it.
        holder.switch.setOnCheckedChangeListener(null)
        holder.switch.isChecked = row.enabled
        // bindingAdapterPosition is read at click time, so a row that has moved reports its
        // current index; while the row is being removed, it is RecyclerView.NO_POSITION (-1).
        holder.switch.setOnCheckedChangeListener { _, checked -> onToggle(holder.bindingAdapterPosition, checked) }
        holder.itemView.setOnClickListener { onOpen(holder.bindingAdapterPosition) }
    }
}
