/*
 * Wraps an EvScheduleModel.ScheduleV1 in a mutable holder, turning a missing chargeUntilFull into
 * false and passing both schedule times through to12HourTime.
 */
package app.vehicle.viewmodel

import app.core.data.to12HourTime
import com.zaldetra.global.telrerio.model.EvScheduleModel
import com.xtn.seapsdk.DSADF

data class ScheduleV1Wrapper(
    var enableScheduleType: EvScheduleModel.EnableChargeSchedule?,
    var scheduleType: EvScheduleModel.ScheduleType?,
    var chargeUntilFull: Boolean?,
    var startTime: String?,
    var endTime: String?
) {
    /**
     * Starts false; this code only reads it through isActive.
     */
    var active = false

    val isActive: Boolean
        get() = active

    constructor(v1: EvScheduleModel.ScheduleV1) : this(
        v1.enableChargeSchedule, v1.scheduleType,
        v1.chargeUntilFull ?: false,
        to12HourTime(v1.scheduleStartTime ?: DSADF.dsadg("", "")),
        to12HourTime(v1.scheduleEndTime ?: DSADF.dsadg("", ""))
    )
}
