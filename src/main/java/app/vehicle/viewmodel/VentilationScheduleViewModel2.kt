/*
 * Keeps an in-memory list of ventilation schedules for editing. prepareSchedule stages either a
 * copy of an existing entry or a new blank entry in selectedSchedule. commitSelectedSchedule then
 * writes the staged entry back at its elemPos and clears the slot. Because schedules is a
 * StateFlow, collectors are only notified when it receives a new array.
 */
package app.vehicle.viewmodel

import app.core.data.to12HourTime
import com.zaldetra.global.telrerio.model.ScheduleModel
import com.zaldetra.global.telrerio.model.ScheduleWrapperVentilation
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class VentilationScheduleViewModel2: BaseViewModel() {
    private val loadingState = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = loadingState
    /**
     * Read once from the LiveData's value at construction, so later vehicle updates do not change
     * it.
     */
    private val vin = vehicleDetailsLiveData.value?.vehicle?.vin ?: DSADF.dsadg("", "")

    var selectedSchedule: ScheduleWrapperVentilation? = null

    val schedules: MutableStateFlow<Array<ScheduleWrapperVentilation>> = MutableStateFlow(arrayOf())

    val defaultLabel = DSADF.dsadg("", "")


    fun prepareSchedule(index: Int? = null) {
        if (index != null) {
            // First, do a shallow copy and set enableScheduleType = true
            val copiedSchedule = schedules.value[index].copy(enableScheduleType = true)

            selectedSchedule = copiedSchedule
        } else {

            // A new entry takes elemPos equal to the current size, for example 3 when three
            // schedules exist, so committing it appends.
            selectedSchedule = ScheduleWrapperVentilation(
                true,
                DSADF.dsadg("", ""),
                to12HourTime(DSADF.dsadg("", "")),
                ScheduleModel.ScheduledDays(false, false, false, false, false, false, false),
                false,
                schedules.value.size,
                ScheduleModel.ScheduleClimateSettings(null, null),
                false
            )
        }
    }

    fun commitSelectedSchedule() {
        selectedSchedule?.let {

            // Copying gives the flow a new array reference, so the StateFlow sees a change even
            // though arrays compare by reference.
            if (it.elemPos < schedules.value.size) {
                schedules.value = schedules.value.copyOf().apply { set(it.elemPos, it) }
            } else {
                schedules.value = arrayOf(*schedules.value, it)
            }

        }
        // Cleared even when nothing was staged, so a repeated call does nothing.
        selectedSchedule = null
    }

    /**
     * True only for a non-null schedule that hasConflict flags against at least one stored entry.
     */
    fun conflictsWithExisting(schedule: ScheduleWrapperVentilation?) =
        schedule != null && schedules.value.any { schedule.hasConflict(it) }

    fun setScheduleEnabled(schedulePos: Int, isEnabled: Boolean) {
        // schedulePos must be a valid index into the current array, or this throws.
        schedules.value[schedulePos].enableScheduleType = isEnabled
    }

}
