/*
 * Serializable vehicle info snapshot: odometer, fuel, oil, battery, tyre pressures, a TPMS flag
 * and estimated range, all nullable.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class VehicleInfoEntity(
    var timestamp: Long? = null,
    var odometer: Odometer? = null,
    var fuel: Fuel? = null,
    var oilLevel: OilLevel? = null,
    var batteryInfo: BatteryInfo? = null,
    var tyrePressure: ArrayList<TyrePressure>? = null,
    var isTPMSVehicle: Boolean? = null,
    var estRange: Int? = null,
) : Serializable
