package app.vehicle.viewmodel

import com.zaldetra.global.telrerio.model.EvScheduleModel
import java.util.Calendar

private const val MINUTES_PER_DAY = 24 * 60

/** Minutes since midnight of an "HH:mm" time, or null when it can't be read. */
private fun String?.toMinutesOfDay(): Int? {
    val parts = this?.trim()?.split(':') ?: return null
    val hours = parts.getOrNull(0)?.toIntOrNull() ?: return null
    val minutes = parts.getOrNull(1)?.take(2)?.toIntOrNull() ?: 0
    return hours * 60 + minutes
}

/**
 * Finds the schedule of [type] that runs next after [calendar]'s time: enabled schedules come
 * before disabled ones, then the nearest next occurrence (scheduled week day and start time;
 * a schedule without days runs once, at its next start time).
 * Returns the schedule with its wrapper (days Sunday..Saturday, start/end minutes, position
 * in the array), or null when no schedule of that type exists.
 */
fun Array<out EvScheduleModel.EvSchedule>?.findNextSchedule(
    calendar: Calendar,
    type: EvScheduleModel.ScheduleTypeV2,
): Pair<EvScheduleModel.EvSchedule, ScheduleWrapper2>? {
    val schedules = this ?: return null
    val today = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
    val now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)

    return schedules.withIndex()
        .filter { it.value.scheduleType == type }
        .map { (pos, schedule) ->
            val days = schedule.scheduledDays?.let {
                listOf(it.sunday, it.monday, it.tuesday, it.wednesday, it.thursday, it.friday, it.saturday)
            } ?: List(7) { false }
            val start = (schedule.startTime ?: schedule.endTime).toMinutesOfDay() ?: 0
            val end = (schedule.endTime ?: schedule.startTime).toMinutesOfDay() ?: start
            val wrapper = ScheduleWrapper2(days, start, end, pos)

            val minutesUntil = if (days.none { it }) {
                (start - now + MINUTES_PER_DAY) % MINUTES_PER_DAY
            } else {
                (0..7).firstOrNull { offset ->
                    days[(today + offset) % 7] && (offset > 0 || start >= now)
                }?.let { offset -> offset * MINUTES_PER_DAY + start - now } ?: Int.MAX_VALUE
            }
            Triple(schedule, wrapper, minutesUntil)
        }
        .minWithOrNull(
            compareBy<Triple<EvScheduleModel.EvSchedule, ScheduleWrapper2, Int>> { if (it.first.enableScheduleType) 0 else 1 }
                .thenBy { it.third }
        )
        ?.let { (schedule, wrapper, _) -> schedule to wrapper }
}
