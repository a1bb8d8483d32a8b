/*
 * The same charge and plug states as BevCase, plus separate cases for missing fuel data and
 * missing battery data.
 */
package com.zaldetra.global.telrerio.model.ev

enum class PhevCase {
    SignalNotAvailable,
    FuelNotAvailable,
    BatteryNotAvailable,
    Charging,
    ChargeFault,
    ChargeComplete,
    NotPluggedLowFuel,
    NotPluggedAllGood,
    PluggedNotChargingLowFuel,
    PluggedNotChargingAllGood,
}
