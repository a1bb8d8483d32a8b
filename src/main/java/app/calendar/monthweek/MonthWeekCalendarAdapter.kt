/*
 * Shows a list of dates as day cells in a RecyclerView. Null entries become blank padding cells,
 * dates outside highlightedDates get a plain unclickable style, and highlighted dates get the
 * appointed style plus a click listener. The shared selection lives in selectedDate. A click tells
 * dayClickListener and then selectDate redraws only the old and new cells. updateData swaps in new
 * lists and redraws every cell.
 */
package app.calendar.monthweek

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.core.data.GraphicStyleHelper

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.monthweekcalendar.MonthWeekCalendar
import com.xtn.seapsdk.DSADF

import java.util.ArrayList
import java.util.Date

class MonthWeekCalendarAdapter(
    var dates: ArrayList<Date?> = ArrayList(),
    var selectedDate: Date? = CalendarDateHelper.startOfToday,
    var highlightedDates:List<Date> = ArrayList(),
    var dayClickListener: MonthWeekCalendar.OnDateSelectedListener?
) :
    RecyclerView.Adapter<MonthWeekCalendarAdapter.CalendarCellViewHolder>() {

    /**
     * While true, the first bind of highlightedDates[0] makes that date the selection. The flag is
     * then cleared, so later rebinds keep whatever the user picked.
     */
    var initialSelectionPending = true
    class CalendarCellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The day cell of this calendar for interactions
         */
        val cellView: View = itemView.findViewById(R.id.monthWeekCalCell)

        /**
         * The text view for a given cell
         */
        val dayTextView: TextView = itemView.findViewById(R.id.monthWeekCalCellDayText)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarCellViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.month_week_calendar_cell, parent, false)
        return CalendarCellViewHolder(view)
    }

    fun setOnDateSelectedListener(listener: MonthWeekCalendar.OnDateSelectedListener) {
        dayClickListener = listener
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: CalendarCellViewHolder, position: Int) {
        // A null entry is padding before the first day of the month, and it gets no text,
        // background or listener.
        val date: Date? = dates[position]
        val dayTextView = holder.dayTextView

        // Not a date? (null-padding to align first day of month)
        if (date == null) {
            styleBlankDay(dayTextView)
            return
        }

        // Set the day in the cell
        dayTextView.text = date.date.toString()

        // Dates that aren't highlighted get the default style
        if (!highlightedDates.contains(date)) {
            // Returning here skips bindClickListener, so only highlighted dates react to taps.
            styleDefaultDay(dayTextView)
            return
        }

        // Style the cell for highlighted dates
        for (highlightedDate in highlightedDates) {
            if (date == highlightedDate) {
                // If highlightedDates is [Mar 4, Mar 9], binding Mar 4 first selects it. Mar 9 and
                // any rebind of Mar 4 after that get the appointed style.
                if(date == highlightedDates[0] && initialSelectionPending){
                    styleSelectedDay(dayTextView)
                    selectedDate = highlightedDates[0]
                    initialSelectionPending = false
                }else {
                    styleAppointedDay(dayTextView)
                }
            }
        }

        // setOnClickListener makes the view clickable again, including cells that styleSelectedDay
        // just made unclickable.
        bindClickListener(dayTextView, position, date)

        // Style the cell for the user's selected date
        if (date == selectedDate) {
            // This runs after bindClickListener, so the selected cell ends up unclickable even
            // though it has a listener.
            styleSelectedDay(dayTextView)
        }
    }

    fun bindClickListener(dayTextView: TextView, position: Int, date: Date){
        dayTextView.setOnClickListener{
                // Inform listener of user event
                dayClickListener?.onDateSelected(position, date)

                // Move the selection to the clicked date
                selectDate(date)
        }
    }

    private fun styleSelectedDay(dayTextView:TextView){
        // This undoes the clickability that setOnClickListener turned on, so the current selection
        // can't be tapped again.
        dayTextView.setClickable(false)
        dayTextView.setTextColor(
            GraphicStyleHelper.getColorByName(
                DSADF.dsadg(
                    "",""
                )
            ))
        dayTextView.setBackgroundResource(R.drawable.calendar_selected_day)
    }

     fun styleAppointedDay(dayTextView:TextView){
        dayTextView.setTypeface(Typeface.DEFAULT)
        dayTextView.setTextColor(
            GraphicStyleHelper.getColorByName(
                DSADF.dsadg(
                    "",""
                )
            ))
        dayTextView.setBackgroundResource(R.drawable.calendar_appointed_dates)
    }

    private fun styleDefaultDay(dayTextView:TextView){
        dayTextView.typeface = Typeface.DEFAULT
        // A recycled cell may still have a click listener from a highlighted date. Turning off
        // clickability stops that old listener from handling taps.
        dayTextView.setClickable(false)
        dayTextView.setTextColor(GraphicStyleHelper.getColorByName(DSADF.dsadg("","")))
        dayTextView.background = null
    }

    private fun styleBlankDay(dayTextView:TextView){

        dayTextView.text = DSADF.dsadg("","")
        dayTextView.background = null
        dayTextView.setClickable(false)
    }

    fun selectDate(date: Date?) {
        if (date != null) {
            // Both indices are looked up before selectedDate changes, because prevIndex needs the
            // old value.
            val prevIndex = dates.indexOf(selectedDate)
            val newIndex = dates.indexOf(date)

            selectedDate = date

            notifyItemChanged(prevIndex)
            notifyItemChanged(newIndex)
        }
    }

    fun setOnDayClickListener(listener: MonthWeekCalendar.OnDateSelectedListener) {
        dayClickListener = listener
    }

    fun updateData(
        dates: ArrayList<Date?>? = null,
        selectedDate: Date? = null,
        highlightedDates: List<Date>? = null
    ) {
        // A null argument keeps the current value, so selectedDate can't be cleared through this
        // call.
        if (dates != null) this.dates = dates
        if (selectedDate != null) this.selectedDate = selectedDate
        if (highlightedDates != null) this.highlightedDates = highlightedDates

        // A full redraw is used because any of the three inputs may have changed every cell's
        // style.
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int = dates.size
}
