/*
 * Serializable pair of a battery charge status and a voltage reading, both optional.
 */
package com.zaldetra.global.telrerio.data.local

import com.fca.myconnect.utils.BatteryStateOfChargeStatus
import java.io.Serializable

data class BatteryInfo(
    var batteryStateOfCharge: BatteryStateOfChargeStatus? = null,
    var batteryVoltage: ValueUnitEntity? = null,
) : Serializable
