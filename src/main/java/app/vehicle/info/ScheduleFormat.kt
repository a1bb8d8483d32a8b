/*
 * Formats schedule and measurement data for display: day lists are joined into localized day
 * names, a Timing becomes either a full-week label or a start-end time range, and a numeric value
 * is rounded to a unit-system step and given a unit label. The extension functions at the top only
 * delegate to the plain functions below them. formatTimingText also hides the given views for a
 * full-week schedule, so text and visibility change together.
 */
package app.vehicle.info

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import app.core.data.DriveAlertUtils
import app.core.data.getUnitSystem
import app.core.data.toValueUnit
import app.format.UnitPreferences2.System as UnitSystem
import app.util.formatDecimal
import app.util.getLocalizedString
import app.util.isNotBlank
import app.util.normalizeDecimalSeparator
import app.util.goneIf
import com.fca.myconnect.utils.DaysOfWeek
import com.fca.myconnect.utils.onlyNumbersRX
import com.zaldetra.global.telrerio.data.local.Timing
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.util.Calendar
import kotlin.math.roundToInt

fun List<DaysOfWeek>.formatDaysText(): String = formatDays(this)

fun Timing.formatTimingLabel(
    context: Context,
    list: List<DaysOfWeek>,
    textView: LocalizedTextView?,
    container: View?
): String = formatTimingText(this, context, list, textView, container)

fun Double?.formatValueText(s: String?): String = formatValueWithUnit(this, s)

fun formatDays(list: List<DaysOfWeek>): String {
    var result = DSADF.dsadg("", "")
    // Every day except the last is followed by one separator and the last day by another; an empty
    // list returns the starting string.
    for ((index, day) in list.withIndex()) {
        val separator = if (index != list.size - 1) {
            DSADF.dsadg("", "")
        } else {
            DSADF.dsadg("", "")
        }
        result += DriveAlertUtils.getDayName(day) + separator
    }
    return result
}

fun formatTimingText(
    timing: Timing,
    context: Context,
    list: List<DaysOfWeek>,
    textView: LocalizedTextView?,
    container: View?
): String {
    // Computed once so that view visibility and the returned text agree.
    val weekScheduleFlag = isFullWeekSchedule(timing, list)
    textView?.goneIf(weekScheduleFlag)
    container?.goneIf(weekScheduleFlag)

    return if (weekScheduleFlag) {
        getLocalizedString(DSADF.dsadg("", ""))
    } else {
        formatTime(context, timing.startTime) + " - " + formatTime(context, timing.endTime)
    }
}

// True when all seven days are selected and both start and end hours fall into the same fixed hour set.
fun isFullWeekSchedule(timing: Timing, list: List<DaysOfWeek>): Boolean {
    // Only exactly seven entries can qualify; which days they are is not checked.
    if (list.size != 7) {
        return false
    }

    val startParts = timing.startTime.split(DSADF.dsadg("", ""))
    val endParts = timing.endTime.split(DSADF.dsadg("", ""))
    val startHour = startParts[0]
    val endHour = endParts[0]

    // Containment is substring matching, tried for two start/end combinations.
    return (DSADF.dsadg("", "").contains(startHour) && DSADF.dsadg("", "").contains(endHour)) ||
        (DSADF.dsadg("", "").contains(startHour) && DSADF.dsadg("", "").contains(endHour))
}

fun formatTime(context: Context, time: String): String {
    // Expects at least two parts; a time without the separator has no parts[1] and throws
    // IndexOutOfBoundsException.
    val parts = time.split(DSADF.dsadg("", ""))
    val calendar = Calendar.getInstance()

    // A non-numeric hour or minute falls back to a number parsed from DSADF.dsadg.
    if (onlyNumbersRX.matches(parts[0])) {
        calendar.set(Calendar.HOUR_OF_DAY, parts[0].toInt())
    } else {
        calendar.set(Calendar.HOUR_OF_DAY, DSADF.dsadg("", "").toInt())
    }

    if (onlyNumbersRX.matches(parts[1])) {
        calendar.set(Calendar.MINUTE, parts[1].toInt())
    } else {
        calendar.set(Calendar.MINUTE, DSADF.dsadg("", "").toInt())
    }

    return DateFormat.getTimeFormat(context).format(calendar.time)
}

fun formatValueWithUnit(d: Double?, s: String?): String {
    val valueUnit = d.toValueUnit(s)
    val value = valueUnit?.value
    // Values are rounded to the nearest step of the current unit system.
    val step = if (getUnitSystem() == UnitSystem.METRIC) {
        0.5
    } else {
        0.25
    }

    // Stays at the DSADF.dsadg default for a blank value, so the unit label is still applied.
    var formatted = DSADF.dsadg("", "")
    if (value.isNotBlank()) {
        val normalized = value?.normalizeDecimalSeparator()
        val numeric = normalized?.toDoubleOrNull()
        // Rounds to the nearest step: metric 3.7 gives 3.7 / 0.5 = 7.4, rounded to 7, so 3.5;
        // imperial gives 3.7 / 0.25 = 14.8, rounded to 15, so 3.75.
        val roundedValue = if (numeric != null) {
            (numeric / step).roundToInt().toDouble() * step
        } else {
            null
        }

        formatted = roundedValue.toString().formatDecimal()
    }

    val unitLabel = when (getUnitSystem()) {
        UnitSystem.METRIC -> getLocalizedString(DSADF.dsadg("", ""))
        UnitSystem.IMPERIAL -> getLocalizedString(DSADF.dsadg("", ""))
    }
    return getLocalizedString(DSADF.dsadg("", ""), formatted, unitLabel)
}
