package app.vehicle.viewmodel

import com.zaldetra.global.telrerio.model.EvScheduleModel
import java.util.Calendar

/**
 * Finds the closest upcoming schedule of a type (see [findNextSchedule]).
 * One-time (non repeating) schedules are only considered when [allowOneTime] is set.
 */
object ScheduleFinder {

    fun findClosestSchedule(
        schedules: Array<out EvScheduleModel.EvSchedule>?,
        calendar: Calendar?,
        type: EvScheduleModel.ScheduleTypeV2,
        allowOneTime: Boolean,
    ): Pair<EvScheduleModel.EvSchedule, ScheduleWrapper2>? =
        schedules
            ?.filter { allowOneTime || it.repeatSchedule != false }
            ?.toTypedArray()
            .findNextSchedule(calendar ?: Calendar.getInstance(), type)

    /** Like [findClosestSchedule], with the schedule's position in [schedules]. */
    fun findClosestScheduleWithIndex(
        schedules: Array<out EvScheduleModel.EvSchedule>?,
        calendar: Calendar?,
        type: EvScheduleModel.ScheduleTypeV2,
        allowOneTime: Boolean,
    ): Pair<EvScheduleModel.EvSchedule, Int>? =
        findClosestSchedule(schedules, calendar, type, allowOneTime)
            ?.let { (schedule, _) -> schedule to schedules!!.indexOf(schedule) }
}
