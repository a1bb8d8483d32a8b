/*
 * Charge and plug states, from no signal through charging and faults to unplugged or plugged-idle,
 * each with a low-fuel and an all-good variant.
 */
package com.zaldetra.global.telrerio.model.ev

enum class BevCase {
    SignalNotAvailable,
    Charging,
    ChargeFault,
    ChargeComplete,
    NotPluggedLowFuel,
    NotPluggedAllGood,
    PluggedNotChargingLowFuel,
    PluggedNotChargingAllGood,
}
