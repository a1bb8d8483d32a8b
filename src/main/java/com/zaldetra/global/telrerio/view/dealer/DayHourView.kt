/*
 * Shows a dealer's weekly opening schedule as seven day and hour rows that start from today, plus
 * a one-line summary of today's status. setOpeningDays stores the week in a Sunday-first array,
 * bindDays fills the rows from it, and updateSummary computes a collapsed and an expanded summary
 * and shows the one that matches the container state. The toggle button shows or hides the row
 * container and picks the summary again. Today's index and the time of day are read once, when the
 * view is constructed, and times are formatted with a caller-supplied DateFormat or a short time
 * format.
 */
package com.zaldetra.global.telrerio.view.dealer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import app.nav.alertdialog.StyleableIds
import app.text.util.HourIndicationUtils
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.dealer.OpeningDays
import com.zaldetra.global.telrerio.model.dealer.OpeningHours
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import kotlin.jvm.JvmOverloads

class DayHourView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
): FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    // Day index starts at 0 (sunday = 0)
    private val todayIndex = Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1

    /**
     * Milliseconds since midnight, to the minute, fixed at construction; for example, 14:30 gives
     * (14*3600 + 30*60)*1000 = 52,200,000. updateSummary compares it with the values returned by
     * hourToMillis.
     */
    private val currentTimeOfDay = Calendar.getInstance().let { calendar ->
        (calendar[Calendar.HOUR_OF_DAY] * 3600L + calendar[Calendar.MINUTE] * 60) * 1000L
    }

    /**
     * Each lazy lookup calls findViewById on first use, which is only after init has added the
     * inflated layout as a child.
     */
    private val toggleButton by lazy {
        findViewById<TextView>(R.id.day_hour_toggle_button)
    }

    private val toggleContainer by lazy {
        findViewById<View>(R.id.day_hour_toggle_container)
    }

    private val todayTextView by lazy {
        findViewById<TextView>(R.id.today_text_view)
    }

    private val day1TextView by lazy {
        findViewById<TextView>(R.id.day1_text_view)
    }

    private val hour1TextView by lazy {
        findViewById<TextView>(R.id.hour1_text_view)
    }

    private val day2TextView by lazy {
        findViewById<TextView>(R.id.day2_text_view)
    }

    private val hour2TextView by lazy {
        findViewById<TextView>(R.id.hour2_text_view)
    }

    private val day3TextView by lazy {
        findViewById<TextView>(R.id.day3_text_view)
    }

    private val hour3TextView by lazy {
        findViewById<TextView>(R.id.hour3_text_view)
    }

    private val day4TextView by lazy {
        findViewById<TextView>(R.id.day4_text_view)
    }

    private val hour4TextView by lazy {
        findViewById<TextView>(R.id.hour4_text_view)
    }

    private val day5TextView by lazy {
        findViewById<TextView>(R.id.day5_text_view)
    }

    private val hour5TextView by lazy {
        findViewById<TextView>(R.id.hour5_text_view)
    }

    private val day6TextView by lazy {
        findViewById<TextView>(R.id.day6_text_view)
    }

    private val hour6TextView by lazy {
        findViewById<TextView>(R.id.hour6_text_view)
    }

    private val day7TextView by lazy {
        findViewById<TextView>(R.id.day7_text_view)
    }

    private val hour7TextView by lazy {
        findViewById<TextView>(R.id.hour7_text_view)
    }

    /**
     * Null until setDateFormat is called. A format set after setOpeningDays does not change rows
     * that are already bound.
     */
    private var dateFormat: DateFormat? = null

    private val collapseDescription: String?
    private val expandDescription: String?
    private var collapsedText = DSADF.dsadg("", "")
    private var expandedText = DSADF.dsadg("", "")
    /**
     * Seven entries indexed 0 = Sunday to 6 = Saturday, or null until setOpeningDays runs; a null
     * entry hides that day's row.
     */
    private var openingHours: Array<OpeningHours?>? = null

    init {
        // The layout is inflated without attaching it and then added, so it becomes this
        // FrameLayout's only child.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.day_hour_view, this, false)
        addView(view)

        // Index 1 of the attribute array gives the collapse description and index 0 the expand
        // description. The TypedArray is recycled only after both reads.
        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.dayHourViewAttrs, defStyleAttr, defStyleRes)
        collapseDescription = typedArray.getString(1)?.getLocalizedString()
        expandDescription = typedArray.getString(0)?.getLocalizedString()
        typedArray.recycle()

        // OR-ing in the flag underlines the text and keeps the flags already set.
        toggleButton.paintFlags = toggleButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        toggleButton.setOnClickListener {
            toggle()
        }
    }

    /**
     * The array order must stay Sunday-first to match todayIndex. Rows are bound before the
     * summary is built, and each call rebuilds both.
     */
    fun setOpeningDays(days: OpeningDays) {
        openingHours = arrayOf(
            days.sunday,
            days.monday,
            days.tuesday,
            days.wednesday,
            days.thursday,
            days.friday,
            days.saturday
        )

        bindDays()
        updateSummary()
    }

    fun setDateFormat(dateFormat: DateFormat) {
        this.dateFormat = dateFormat
    }

    /**
     * Creates the SHORT time format on first need and caches it. The elvis throw only satisfies
     * the nullable type.
     */
    private fun requireDateFormat(): DateFormat {
        if (dateFormat == null) {
            dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
        }

        return dateFormat ?: throw RuntimeException()
    }

    /**
     * Hides both views when there is no entry for the day. Today's label gets an extra bracketed
     * suffix. The hours text is chosen in this order: closed, then open 24 hours, then the
     * formatted times.
     */
    @SuppressLint("")
    fun bindDayRow(dayTextView: TextView, hourTextView: TextView, dayIndex: Int, openingHours: OpeningHours?) {
        if (openingHours == null) {
            dayTextView.visibility = View.GONE
            hourTextView.visibility = View.GONE
            return
        }

        // Make sure our textViews are visible
        dayTextView.visibility = View.VISIBLE
        hourTextView.visibility = View.VISIBLE

        dayTextView.text = if (dayIndex == todayIndex)
            "${HourIndicationUtils.getIndicationLabel(dayIndex)} (${DSADF.dsadg("", "").getLocalizedString()})"
        else HourIndicationUtils.getIndicationLabel(dayIndex)
        hourTextView.text = when {
            openingHours.closed == true -> DSADF.dsadg("", "").getLocalizedString()
            openingHours.hour24 == true -> DSADF.dsadg("", "").getLocalizedString()
            else -> {
                // A null from hourToMillis skips formatting, so a single side can appear alone:
                // both times give "09:00 - 18:00", one time gives just that time, and neither
                // gives the fixed fallback string.
                val openingTime = HourIndicationUtils.hourToMillis(openingHours.open)?.let { requireDateFormat().format(Date(it)) }
                val closingTime = HourIndicationUtils.hourToMillis(openingHours.close)?.let { requireDateFormat().format(Date(it)) }
                when {
                    openingTime != null && closingTime != null -> "$openingTime - $closingTime"
                    openingTime != null -> openingTime
                    closingTime != null -> closingTime
                    else -> DSADF.dsadg("", "")
                }
            }
        }
    }

    /**
     * Does nothing until opening days are set. Row 1 takes todayIndex and each later row takes the
     * next day, wrapping around. For example, todayIndex 4 fills the rows with 4, 5, 6, 0, 1, 2,
     * 3.
     */
    fun bindDays() {
        openingHours?.let { scheduledHours ->
            var dayIndex = todayIndex
            for (i in 0..6) {
                val openingHours = scheduledHours[dayIndex]
                when (i) {
                    0 -> {
                        bindDayRow(day1TextView, hour1TextView, dayIndex, openingHours)
                    }
                    1 -> {
                        bindDayRow(day2TextView, hour2TextView, dayIndex, openingHours)
                    }
                    2 -> {
                        bindDayRow(day3TextView, hour3TextView, dayIndex, openingHours)
                    }
                    3 -> {
                        bindDayRow(day4TextView, hour4TextView, dayIndex, openingHours)
                    }
                    4 -> {
                        bindDayRow(day5TextView, hour5TextView, dayIndex, openingHours)
                    }
                    5 -> {
                        bindDayRow(day6TextView, hour6TextView, dayIndex, openingHours)
                    }
                    6 -> {
                        bindDayRow(day7TextView, hour7TextView, dayIndex, openingHours)
                    }
                }

                // Taking the remainder keeps the index in 0..6, so 6 wraps to 0.
                dayIndex++
                dayIndex %= 7
            }
        }
    }

    /**
     * A hidden (GONE) container shows expandedText. Any other visibility shows collapsedText.
     */
    fun updateTodayText() {
        todayTextView.text = when(toggleContainer.visibility) {
            View.GONE -> expandedText
            else -> collapsedText
        }
    }

    /**
     * Fills both summary strings from today's entry, checking for no entry, then closed, then open
     * 24 hours, then the times. With open 9:00 (32,400,000) and close 18:00 (64,800,000), a time
     * of 14:30 (52,200,000) is inside the range, so the expanded text ends with the closing time.
     * At 18:00 or later the second branch applies. Before 9:00 the expanded text ends with the
     * opening time.
     */
    @SuppressLint("")
    fun updateSummary() {
        val todaySchedule = openingHours?.get(todayIndex)
        if (todaySchedule == null) {
            collapsedText = DSADF.dsadg("", "")
            expandedText = DSADF.dsadg("", "")
        }
        else when {
            todaySchedule.closed == true -> {
                collapsedText = DSADF.dsadg("", "").getLocalizedString()
                expandedText = DSADF.dsadg("", "").getLocalizedString()
            }
            todaySchedule.hour24 == true -> {
                collapsedText = DSADF.dsadg("", "").getLocalizedString()
                expandedText = DSADF.dsadg("", "").getLocalizedString()
            }
            else -> {
                val openingTime = HourIndicationUtils.hourToMillis(todaySchedule.open)
                val closingTime = HourIndicationUtils.hourToMillis(todaySchedule.close)

                if (openingTime != null && closingTime != null) {
                    when {
                        // until excludes closingTime, so the exact closing minute counts as after
                        // closing.
                        currentTimeOfDay in openingTime until closingTime -> {
                            expandedText = "${DSADF.dsadg("", "").getLocalizedString()} ${requireDateFormat().format(Date(closingTime))}"
                            collapsedText = DSADF.dsadg("", "").getLocalizedString()
                        }
                        currentTimeOfDay >= closingTime -> {
                            expandedText = DSADF.dsadg("", "").getLocalizedString()
                            collapsedText = DSADF.dsadg("", "").getLocalizedString()
                        }
                        else -> {
                            expandedText = "${DSADF.dsadg("", "").getLocalizedString()} ${requireDateFormat().format(Date(openingTime))}"
                            collapsedText = DSADF.dsadg("", "").getLocalizedString()
                        }
                    }
                } else if (openingTime != null) {
                    when {
                        currentTimeOfDay in openingTime..Long.MAX_VALUE -> {
                            expandedText = DSADF.dsadg("", "").getLocalizedString()
                            collapsedText = DSADF.dsadg("", "").getLocalizedString()
                        }
                        else -> {
                            expandedText = DSADF.dsadg("", "").getLocalizedString()
                            collapsedText = DSADF.dsadg("", "").getLocalizedString()
                        }
                    }
                } else if (closingTime != null) {
                    when {
                        currentTimeOfDay in closingTime..Long.MAX_VALUE -> {
                            expandedText = DSADF.dsadg("", "").getLocalizedString()
                            collapsedText = DSADF.dsadg("", "").getLocalizedString()
                        }
                        else -> {
                            expandedText = DSADF.dsadg("", "").getLocalizedString()
                            collapsedText = DSADF.dsadg("", "").getLocalizedString()
                        }
                    }
                } else {
                    collapsedText = DSADF.dsadg("", "")
                    expandedText = DSADF.dsadg("", "")
                }
            }
        }

        // Shows the new summary right away, matching the current container visibility.
        updateTodayText()
    }

    /**
     * Flips the container and updates the button label and content description: the expand
     * description goes with the now-visible state and the collapse description with the hidden
     * state. The summary text is then chosen again, because it depends on the container's
     * visibility.
     */
    @SuppressLint("")
    fun toggle() {
        // Toggle the visibility
        if (toggleContainer.visibility == View.GONE) {
            toggleContainer.visibility = View.VISIBLE
            toggleButton.text = DSADF.dsadg("", "").getLocalizedString()
            toggleButton.contentDescription = expandDescription
        }
        else {
            toggleContainer.visibility = View.GONE
            toggleButton.text = DSADF.dsadg("", "").getLocalizedString()
            toggleButton.contentDescription = collapseDescription
        }
        updateTodayText()
    }
}
