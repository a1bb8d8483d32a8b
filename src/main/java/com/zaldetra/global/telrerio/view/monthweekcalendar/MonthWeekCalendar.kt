/*
 * Shows a calendar as a seven-column grid that switches between one week and a whole month, with a
 * header for the month and year, weekday labels, a mode toggle and previous/next arrows. All
 * navigation shifts the shared processingDate, then redraws through updateWeekView or
 * updateMonthView, which replace the adapter's days and the marked date. The marked date is the
 * day the user last tapped, or otherwise the first entry of outDates. The expanded flag decides
 * whether the arrows move by months or by weeks and which view toggleMode switches to.
 */
package com.zaldetra.global.telrerio.view.monthweekcalendar

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calendar.monthweek.CalendarDateHelper
import app.calendar.monthweek.MonthWeekCalendarAdapter
import app.util.getLocalizedString

import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

import java.time.DayOfWeek
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Calendar
import java.util.Date
import java.util.Locale

@SuppressLint("ResourceAsColor")
class MonthWeekCalendar @JvmOverloads constructor(
context: Context,
attributeSet: AttributeSet? = null
): FrameLayout(context, attributeSet) {

    private var expanded: Boolean = false // collapsed shows week view

    interface OnDateSelectedListener {
        fun onDateSelected(position: Int, date: Date)
    }

    /**
     * Set only through setCLickListener; the adapter callback installed in init reads it at tap
     * time, so a listener set after construction still receives taps.
     */
    private var clickListener: OnDateSelectedListener? = null
    /**
     * Assigning a list pushes it to the adapter as highlighted dates; assigning null only clears
     * the field and leaves the adapter's current highlights in place.
     */
    var outDates: List<Date>? = null
        set(dates) {
            field = dates
            if (dates != null) {
                adapter.updateData(highlightedDates = dates)
            }
        }
    private var hasSelectedDate: Boolean = false
    private var selectedDate: Date? = null
    /**
     * Anchor of the shown week or month; every navigation call moves it before redrawing.
     */
    var processingDate: Date = CalendarDateHelper.startOfToday
    private var currentDate: Date = CalendarDateHelper.startOfToday
    /**
     * Built while clickListener is still null, so taps reach callers through the listener set on
     * the adapter at the end of init.
     */
    private val adapter: MonthWeekCalendarAdapter = MonthWeekCalendarAdapter(dayClickListener = clickListener)

     private var recyclerView: RecyclerView? = null
     private var monthYearView: TextView? = null

    init {
        val inflater = LayoutInflater.from(context)
        addView( inflater.inflate( R.layout.month_week_calendar_view, this, false ) )
        recyclerView = findViewById(R.id.cal_recyclerview)
        monthYearView = findViewById( R.id.monthYearTV )
        // Seven columns so each grid row is one week, lined up with the seven weekday labels
        // below.
        recyclerView?.layoutManager = GridLayoutManager( context, 7 )
        recyclerView?.adapter = adapter
        val weekDays = getOrderedWeekDays()
        findViewById<TextView>(R.id.firstWeekLabel).text = formatDayName( weekDays[ 0 ] )
        findViewById<TextView>(R.id.secondWeekLabel).text = formatDayName( weekDays[ 1 ] )
        findViewById<TextView>(R.id.thirdWeekLabel).text = formatDayName( weekDays[ 2 ] )
        findViewById<TextView>(R.id.fourthWeekLabel).text = formatDayName( weekDays[ 3 ] )
        findViewById<TextView>(R.id.fifthWeekLabel).text = formatDayName( weekDays[ 4 ] )
        findViewById<TextView>(R.id.sixthWeekLabel).text = formatDayName( weekDays[ 5 ] )
        findViewById<TextView>(R.id.seventhWeekLabel).text = formatDayName( weekDays[ 6 ] )
        findViewById<LinearLayout>(R.id.cal_week_view_toggle_action).setOnClickListener { toggleMode() }
        findViewById<ImageView>(R.id.cal_next_action).setOnClickListener { navigateNext() }
        findViewById<ImageView>(R.id.cal_previous_action).setOnClickListener { navigatePrevious() }
        // Starts in week view, matching expanded = false; outDates is still null during
        // construction, so no date is marked yet.
        updateWeekView(processingDate, outDates?.get(0))

        adapter.setOnDateSelectedListener(object : OnDateSelectedListener {
            override fun onDateSelected(position: Int, date: Date) {
                clickListener?.onDateSelected(position, date)
                selectedDate = date
                hasSelectedDate = true
            }
        })
    }

    /**
     * Always uses English short names regardless of device locale, for example MONDAY gives Mon,
     * or MON when upper is true.
     */
    fun formatDayName(week: DayOfWeek, upper: Boolean = false): String {
        val end= week.getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
        return if (upper) end.uppercase(Locale.ENGLISH) else end
    }

    fun updateMonthView(newDate: Date, outDate: Date?) {
       monthYearView?.text = CalendarDateHelper.formatLongDate(newDate)
        val days = CalendarDateHelper.getDaysOfMonth(newDate)
        adapter.updateData(days, outDate)
        setToggleView(false)
    }

    // Rotates the week days so that the list starts at the given first day
    fun getOrderedWeekDays(first: DayOfWeek = getFirstDayOfWeek2()): List<DayOfWeek> {
        // Monday has ordinal 0, so n = 7 and the result is Monday to Sunday unchanged; for Sunday,
        // ordinal 6 gives n = 1, so the result is Sunday followed by Monday to Saturday.
        val n = 7 - first.ordinal
        return DayOfWeek.values().takeLast(n) + DayOfWeek.values().dropLast(n)
    }

    /**
     * The starting day comes from the device's default locale, while the label text is always
     * English.
     */
    fun getFirstDayOfWeek2(): DayOfWeek {
        val weekFields = WeekFields.of(Locale.getDefault())
        return weekFields.firstDayOfWeek
    }

    /**
     * The label text and icon rotation follow the flag: week view passes true and turns the icon
     * 180 degrees, month view passes false and resets it to 0.
     */
    private fun setToggleView(isExpanded: Boolean) {
        findViewById<TextView>(R.id.cal_toggle_text).text = if (isExpanded) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", ""))
        findViewById<ImageView>(R.id.cal_toggle_icon).rotation = if (isExpanded) 180f else 0f
    }

    fun updateWeekView(newDate: Date, outDate: Date?) {
        monthYearView?.text = CalendarDateHelper.formatLongDate(newDate)
        val days = CalendarDateHelper.getWeekDays(newDate)
        adapter.updateData(ArrayList(days), outDate)
        setToggleView(true)
    }

    fun navigatePrevious() {
        if (expanded)
            showPreviousMonth()
        else
            showPreviousWeek()
    }

    fun navigateNext() {
        if (expanded) showNextMonth() else showNextWeek()
    }

    fun showPreviousMonth() {
        // The marked date is captured before the shift, so it stays the same date while the shown
        // period changes.
        val using = if (hasSelectedDate) selectedDate else outDates?.get(0)
        addMonths(-1)
        updateMonthView(processingDate, using)
    }

    fun showNextMonth() {
        val using = if (hasSelectedDate) selectedDate else outDates?.get(0)
        addMonths(1)
        updateMonthView(processingDate, using)
    }

    fun showPreviousWeek() {
        val using: Date? = if (hasSelectedDate) selectedDate else outDates?.get(0)
        addWeeks(-1)
        updateWeekView(processingDate, using)
    }

    fun showNextWeek() {
        val using = if (hasSelectedDate) selectedDate else outDates?.get(0)
        addWeeks(1)
        updateWeekView(processingDate, using)
    }

    /**
     * When leaving month view, processingDate is moved to the marked date if it lies in the shown
     * month, otherwise to the first of that month, so the week shown belongs to that month. The
     * flag is flipped only after the redraw.
     */
    fun toggleMode() {
        val using = if (hasSelectedDate) selectedDate else outDates?.get(0)
        val newMode = !expanded
        if (expanded) {
            processingDate = resolveStartDate(processingDate, using)
            updateWeekView(processingDate, using)
        } else {
            updateMonthView(processingDate, using)
        }
        expanded = newMode
    }

    fun resolveStartDate(sourceDate: Date, targetDate: Date?): Date {
        // Only the month field is compared, using the deprecated Date accessors.
        val target = targetDate?.takeIf { d ->
            d.month == sourceDate.month
        }
        return target ?: setToFirstOfMonth(sourceDate)
    }

    fun setToFirstOfMonth(from: Date): Date {
        // Changes the passed Date in place and returns the same object, so in toggleMode
        // processingDate itself is altered.
        from.date = 1
        return from
    }

    fun setCLickListener(listener: OnDateSelectedListener) {
        clickListener = listener
    }

    fun addMonths(num: Int) {
        val c = Calendar.getInstance()
        c.time = processingDate
        // Calendar clamps the day to the target month's length, so March 31 with -1 gives the last
        // day of February.
        c.add(Calendar.MONTH, num)
        processingDate = c.time
    }

    fun addWeeks(num: Int) {
        val c = Calendar.getInstance()
        c.time = processingDate
        // Adding to WEEK_OF_MONTH moves the date by seven days per unit and may cross into another
        // month or year.
        c.add(Calendar.WEEK_OF_MONTH, num)
        processingDate = c.time
    }
}
