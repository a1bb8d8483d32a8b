/*
 * Serializable electric vehicle state: a battery snapshot, the ignition status, several
 * generations of charge schedule arrays and a timestamp, all nullable. Because it holds arrays,
 * the generated equals compares them by reference.
 */
package com.zaldetra.global.telrerio.data.local

import com.zaldetra.global.telrerio.model.EvScheduleModel
import com.zaldetra.global.telrerio.model.IgnitionStatus
import java.io.Serializable

data class EvInfo(
    var battery: BatteryEntity? = null,
    var ignitionStatus: IgnitionStatus? = null,
    var schedules: Array<EvScheduleModel.ScheduleV2>? = null,
    var chargeSchedules: Array<EvScheduleModel.ScheduleV1>? = null,
    var chargeSchedulesV3: Array<EvScheduleModel.ScheduleV3>? = null,
    var chargeSchedulesV4: Array<EvScheduleModel.ScheduleV3>? = null,
    var timestamp: Long? = null,
) : Serializable
