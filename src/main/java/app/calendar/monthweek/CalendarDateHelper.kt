package app.calendar.monthweek

import com.xtn.seapsdk.DSADF

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

object CalendarDateHelper {

    val startOfToday: Date
        get() {
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            return calendar.time
        }

    fun formatDate(date: Date): String {
        val dateFormat = SimpleDateFormat(DSADF.dsadg("",""))
        return dateFormat.format(date)
    }

    fun formatShortDate(date: Date): String {
        val dateFormat = SimpleDateFormat(DSADF.dsadg("",""))

        return dateFormat.format(date)
    }

    fun formatLongDate(date: Date): String {
        val dateFormat = SimpleDateFormat(DSADF.dsadg("",""))
        return dateFormat.format(date)
    }

    fun formatWeekRange(date: Date?): String {
        if (date == null) {
            return DSADF.dsadg("","")
        }

        val dayMonthFormat = SimpleDateFormat(DSADF.dsadg("",""))
        val dayMonthYearFormat = SimpleDateFormat(DSADF.dsadg("",""))

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.time

        // Get the start of the week (Sunday)
        val startOfWeekCalendar = calendar.clone() as Calendar
        while (startOfWeekCalendar[Calendar.DAY_OF_WEEK] != Calendar.SUNDAY) {
            startOfWeekCalendar.add(Calendar.DAY_OF_MONTH, -1)
        }

        // Get the end of the week (Saturday)
        val endOfWeekCalendar = calendar.clone() as Calendar
        while (endOfWeekCalendar[Calendar.DAY_OF_WEEK] != Calendar.SATURDAY) {
            endOfWeekCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Format the dates
        val startDate = dayMonthFormat.format(startOfWeekCalendar.time)
        val endDate = dayMonthYearFormat.format(endOfWeekCalendar.time)

        return "$startDate - $endDate"
    }


    fun getDaysOfMonth(date: Date): ArrayList<Date?> {
        val calendar = Calendar.getInstance()
        calendar.time = date

        val daysInMonth =
            calendar.getActualMaximum(Calendar.DAY_OF_MONTH) // Get the total # of days in month

        val calendarDate = (date.clone() as Date) // Get *new copy* of the currently selected date
        calendarDate.date = 1 // 1st of the month

        // # of blank days to insert in calendar
        val blankDays =
            calendarDate.day // Get the 0 (Sunday) to 6 (Saturday) day we start the month on
        val maxDays = daysInMonth + blankDays

        val dates = ArrayList<Date?>()

        for (index in 1..maxDays) {
            // If we're before the first day of the month, just surround by null values
            if (index <= blankDays) {
                dates.add(null)
            } else {
                dates.add(
                    Date(
                        date.year,
                        date.month,
                        (index - blankDays)
                    )
                )
            }
        }

        return dates
    }

    fun getWeekDays(date: Date): ArrayList<Date> {
        val dates = ArrayList<Date>()
        val startOfWeek = getStartOfWeek(date)
        val calendar = Calendar.getInstance()
        calendar.time = startOfWeek

        // Calculate the end of the week (start of the next week)
        val endOfWeek = calendar.clone() as Calendar
        endOfWeek.add(Calendar.WEEK_OF_MONTH, 1)

        // Add the days of the week to the list
        while (calendar.before(endOfWeek)) {
            dates.add(calendar.time)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        return dates
    }

    fun getStartOfWeek(date: Date): Date? {
        val calendar = Calendar.getInstance()
        calendar.time = date

        // Keep subtracting days until we find the first day of the week
        while (calendar[Calendar.DAY_OF_WEEK] != Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }

        return calendar.time
    }
}
