/*
 * Serializable snapshot of an electric vehicle's battery: charge percentage, range, charging state
 * and the time to a full charge at each of three levels. Every reading is nullable, so a missing
 * value stays null.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class BatteryEntity(
    var stateOfCharge: Int? = null,
    var distanceToEmpty: ValueUnitEntity? = null,
    var totalRange: Int? = null,
    var chargingStatus: String? = null,
    var chargingLevel: String? = null,
    var plugInStatus: Boolean? = null,
    var timeToFullyChargeL1: Int? = null,
    var timeToFullyChargeL2: Int? = null,
    var timeToFullyChargeL3: Int? = null,
) : Serializable
