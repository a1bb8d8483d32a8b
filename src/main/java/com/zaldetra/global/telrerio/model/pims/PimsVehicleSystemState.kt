/*
 * Single-constant enum; state returns the constant's name, "POWERDOWN".
 */
package com.zaldetra.global.telrerio.model.pims

enum class PimsVehicleSystemState {
    POWERDOWN;

    val state: String
        get() = name
}
