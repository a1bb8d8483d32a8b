/*
 * Shows time-slot strings in a RecyclerView and tracks which row is highlighted. A click goes
 * through handleItemClick, which reports the bind-time position and text to the listener, records
 * selectedPosition, and copies it into firstSelected in multi-select mode or into secondSelected
 * otherwise, clearing the other. onBindViewHolder then styles each row from those fields, and
 * updateData swaps the list and mode and redraws every row.
 */
package app.schedule.timeslot

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.data.GraphicStyleHelper
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.servicescheduler.ServiceSchedulerAppointmentDetailsFragment
import com.xtn.seapsdk.DSADF

class TimeSlotAdapter(
    context: Context,
    private var items: List<String>,
    var multiSelect: Boolean,
    initialPosition: Int
) :
    RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder>() {
    /**
     * Only one listener is kept; until it is set, clicks skip the callback.
     */
    private var listener: ServiceSchedulerAppointmentDetailsFragment.OnTimeSlotSelectedListener? = null
    /**
     * A value of -1 means no row. This holds the last clicked row in either mode.
     */
    var selectedPosition = -1
    var previousSelectedPosition = -1

    /**
     * Written only by updateData, which shifts the old currentPosition here before storing the new
     * one.
     */
    var previousPosition = -1
    var currentPosition = -1

    /**
     * This pair serves multi-select mode, and the secondSelected pair serves single-select mode;
     * each previous value is the row to redraw when the highlight moves.
     */
    var previousFirstSelected = -1
    var firstSelected = -1

    var previousSecondSelected = -1
    var secondSelected = -1

    fun setOnTimeSlotSelectedListener(listener: ServiceSchedulerAppointmentDetailsFragment.OnTimeSlotSelectedListener) {
        this.listener = listener
    }

    class TimeSlotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeTextView: TextView = itemView.findViewById(R.id.time_textView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeSlotViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.appointent_time_slot_layout, parent, false)
        return TimeSlotViewHolder(view)
    }

    override fun onBindViewHolder(holder: TimeSlotViewHolder, position: Int) {
        val item = items[position]
        holder.timeTextView.text = item

        /** Item click listener **/
        holder.itemView.setOnClickListener {
            // The listener gets this captured bind-time position, while selection uses the
            // holder's live bindingAdapterPosition, so the two can differ after items move.
            handleItemClick(this, position, holder, it)
        }

        /** Apply selection **/
        if (firstSelected == -1 && secondSelected == -1 && selectedPosition == -1 && multiSelect) {
            applySelectedStyle(holder.timeTextView)
            selectedPosition = 0
        } else if ((multiSelect && firstSelected == position) || (!multiSelect && secondSelected == position)) {
            applySelectedStyle(holder.timeTextView)
        } else {
            // Resetting colour and background clears any selected style left on a recycled holder.
            holder.timeTextView.setTextColor(GraphicStyleHelper.getColorByName(DSADF.dsadg("", "")))
            holder.timeTextView.setBackgroundResource(R.drawable.background_rectangular_box)
        }
    }

    companion object {
        fun handleItemClick(
            adapter: TimeSlotAdapter,
            position: Int,
            holder: TimeSlotViewHolder,
            view: View
        ) {
            /** Listener **/
            adapter.listener?.onTimeSlotSelected(
                position, holder.timeTextView.text as String
            )

            // bindingAdapterPosition is -1 (RecyclerView.NO_POSITION) for an unbound holder, and
            // that makes both mode checks below skip.
            adapter.previousSelectedPosition = adapter.selectedPosition
            adapter.selectedPosition =
                holder.bindingAdapterPosition
            adapter.notifyItemChanged(adapter.previousSelectedPosition)
            adapter.notifyItemChanged(adapter.selectedPosition)

            // Example: in multi-select mode, clicking row 3 after row 1 moves firstSelected from 1
            // to 3, clears secondSelected, and redraws rows 1 and 3.
            if (adapter.multiSelect && adapter.selectedPosition != -1) { // True
                adapter.secondSelected = -1
                adapter.previousFirstSelected = adapter.firstSelected
                adapter.firstSelected = adapter.selectedPosition
                adapter.notifyItemChanged(adapter.previousFirstSelected)
                adapter.notifyItemChanged(adapter.firstSelected)

            }
            if (!adapter.multiSelect && adapter.selectedPosition != -1) { // False
                adapter.firstSelected = -1
                adapter.previousSecondSelected = adapter.secondSelected
                adapter.secondSelected = adapter.selectedPosition
                adapter.notifyItemChanged(adapter.previousSecondSelected)
                adapter.notifyItemChanged(adapter.secondSelected)
            }
        }
    }


    override fun getItemCount() = items.size

    /**
     * Only the text view becomes unclickable; the row's click listener is set on itemView.
     */
    fun applySelectedStyle(view: TextView) {
        view.isClickable = false
        view.setTextColor(GraphicStyleHelper.getColorByName(DSADF.dsadg("", "")))
        view.setBackgroundResource(R.drawable.calendar_selected_day)
    }

    /**
     * The currentPosition parameter shadows the property, hence the qualified names. Leaving
     * multi-select resets selectedPosition but keeps firstSelected and secondSelected.
     */
    fun updateData(newItems: List<String>, multi: Boolean, currentPosition: Int) {
        items = newItems // Store new time slots
        multiSelect = multi // update selection mode
        if (!multi) selectedPosition = -1 // Reset selection if needed.
        this@TimeSlotAdapter.previousPosition = this@TimeSlotAdapter.currentPosition
        this@TimeSlotAdapter.currentPosition = currentPosition
        notifyDataSetChanged() // Refresh UI
        // After the full refresh, previousPosition is redrawn again, but only when the new
        // position is not -1.
        if (currentPosition != -1) notifyItemChanged(previousPosition)
    }

}
