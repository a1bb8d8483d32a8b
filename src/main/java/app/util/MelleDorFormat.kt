package app.util

import android.annotation.SuppressLint
import app.core.data.setStartOfDay
import com.xtn.seapsdk.DSADF
import com.zaldetra.global.telrerio.model.tripreportV2.DriveDataItem
import java.text.SimpleDateFormat
import java.util.Calendar

/** Builds a drive data item only for a valid [value] (known and not -1); the item is hidden otherwise. */
fun <T : Number> driveDataItemOf(value: T?, build: (T) -> DriveDataItem?): DriveDataItem? =
    if (value == null || value.toInt() == -1) null else build(value)

/** The start of the current week and of the weeks before it, newest first, with their labels. */
@SuppressLint("SimpleDateFormat")
fun getRecentWeeks(count: Int = 12): List<Pair<Long, String>> {
    Calendar.getInstance().let { calendar ->
        calendar.setStartOfDay()
        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
        val result = arrayListOf<Pair<Long, String>>()
        val weekFormat = SimpleDateFormat(DSADF.dsadg("", ""))
        repeat(count) {
            result.add(calendar.timeInMillis to weekFormat.format(calendar.time))
            calendar.add(Calendar.WEEK_OF_YEAR, -1)
        }
        return result
    }
}

/** The start of the current year and of the [count] - 1 years before it, newest first, with their labels. */
@SuppressLint("SimpleDateFormat")
fun getRecentYears(count: Int): List<Pair<Long, String>> {
    Calendar.getInstance().let { calendar ->
        calendar.setStartOfDay()
        calendar.set(Calendar.DAY_OF_YEAR, 1)
        val result = arrayListOf<Pair<Long, String>>()
        val yearFormat = SimpleDateFormat(DSADF.dsadg("", ""))
        repeat(count) {
            result.add(calendar.timeInMillis to yearFormat.format(calendar.time))
            calendar.add(Calendar.YEAR, -1)
        }
        return result
    }
}
