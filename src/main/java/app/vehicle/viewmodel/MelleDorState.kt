/*
 * Describes the selected time span for eco reports: either no range, or a week, month or year span
 * with start and end in epoch milliseconds. Each create builds its span from the calendar period
 * that contains the given time, through the shared range helper.
 */
package app.vehicle.viewmodel

import java.util.Calendar

sealed class MelleDorState {

    object RangeNone : MelleDorState()

    sealed class RangeValue(val start: Long, val end: Long) : MelleDorState() {

        val startMillis: Long
            get() = start

        val endMillis: Long
            get() = end

        class RangeWeek(start: Long, end: Long) : RangeValue(start, end) {
            companion object {
                fun create(time: Long = System.currentTimeMillis()): RangeWeek =
                    range(time, Calendar.DAY_OF_WEEK, Calendar.WEEK_OF_YEAR).let { RangeWeek(it.first, it.second) }
            }
        }

        class RangeMonth(start: Long, end: Long) : RangeValue(start, end) {
            companion object {
                fun create(time: Long = System.currentTimeMillis()): RangeMonth =
                    range(time, Calendar.DAY_OF_MONTH, Calendar.MONTH).let { RangeMonth(it.first, it.second) }
            }
        }

        class RangeYear(start: Long, end: Long) : RangeValue(start, end) {
            companion object {
                fun create(time: Long = System.currentTimeMillis()): RangeYear =
                    range(time, Calendar.DAY_OF_YEAR, Calendar.YEAR).let { RangeYear(it.first, it.second) }
            }
        }
    }
}

/**
 * Sets firstField to its minimum and the time to midnight in the default zone, then adds one
 * period and subtracts 1 ms, so end is inclusive. For example, a time in mid-May with DAY_OF_MONTH
 * and MONTH gives 1 May 00:00:00.000 to 31 May 23:59:59.999.
 */
private fun range(time: Long, firstField: Int, periodField: Int): Pair<Long, Long> {
    val calendar = Calendar.getInstance().apply {
        timeInMillis = time
        set(firstField, getActualMinimum(firstField))
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    val start = calendar.timeInMillis
    calendar.add(periodField, 1)
    return start to calendar.timeInMillis - 1
}
