package app.core.data

import android.content.Context
import android.text.format.DateFormat

import com.xtn.seapsdk.DSADF

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Common durations in milliseconds
const val THREE_MINUTES_MS: Long = 180_000    // 3 * 60 * 1000
const val FOUR_HOURS_MS: Long = 14_400_000L   // 4h * 60 * 60 * 1000 - Default intervals
const val ONE_DAY_MS: Long = 86_400_000L      // 24h * 60 * 60 * 1000

/**
 * Launches a recurring task on the given [dispatcher], delaying between executions.
 *
 * The block is executed immediately once, then repeated after every [interval] while
 * this coroutine scope is active.  If [initialDelayMs] is provided, it will also be
 * used once as the very first delay before that first execution.
 *
 * @param interval           time between runs
 * @param dispatcher         CoroutineDispatcher to run on (default: IO)
 * @param initialDelayMs     if non-null, wait this many ms before the first run
 * @param block              the suspend function to invoke each time
 *
 * @return the Job controlling this coroutine, allowing you to cancel or join it.
 */
fun launchRecurring(
    interval: Long = FOUR_HOURS_MS,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    initialDelayMs: Long? = null,
    block: suspend () -> Unit
): Job = GlobalScope.launch(dispatcher) {
    var firstRun = true

    while (isActive) {
        if (firstRun && initialDelayMs != null) {
            delay(initialDelayMs)
            firstRun = false
        }
        Logger.log(
            "PSEUDO_REAL_TIME: calling recurrent function ${block.javaClass}"
        )
        block()
        delay(interval)
    }
}

/**
 * Returns `true` if at least [intervalMs] milliseconds have elapsed
 * between [lastMillis] and [nowMillis].
 *
 * Pure, synchronous: no side effects, no state.
 *
 * @param lastMillis  timestamp of the last event (epoch millis)
 * @param intervalMs  the minimum gap you want to enforce
 * @param nowMillis   the current time (epoch millis); defaults to System.currentTimeMillis()
 */
fun shouldRun(
    lastMillis: Long?,
    intervalMs: Long,
    nowMillis: Long = System.currentTimeMillis()
): Boolean {
    if(lastMillis == null) return false
    return (nowMillis - lastMillis) >= intervalMs
}

fun getHourAndMinuteFromTime(
    time: String,
    context: Context,
): Pair<Int, Int> {
    var inputTime = time
    if (!DateFormat.is24HourFormat(context)) {
        inputTime = reformatDate(time)
    }
    val hour = inputTime.split(DSADF.dsadg("", "")).toTypedArray()[0].toInt()
    val minute = inputTime.split(DSADF.dsadg("", "")).toTypedArray()[1].toInt()
    return Pair(hour, minute)
}

fun convertToTimeString(hour: Int, minute: Int): String {
    val modifiedHour = if (hour <= 9) "0" + hour else hour.toString()
    val modifiedMinute = if (minute <= 9) "0" + minute else minute.toString()
    return "$modifiedHour:$modifiedMinute"
}
