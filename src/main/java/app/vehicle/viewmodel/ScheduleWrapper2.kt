/*
 * Immutable schedule entry holding per-day flags, start and end times, and a position.
 */
package app.vehicle.viewmodel

data class ScheduleWrapper2(
    val days: List<Boolean>,
    val startTime: Int,
    val endTime: Int,
    val pos: Int
) {
    override fun toString(): String = "SchWrapper(days=$days, startTime=$startTime, endTime=$endTime, pos=$pos)"
}
