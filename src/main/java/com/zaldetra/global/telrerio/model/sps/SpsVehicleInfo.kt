/*
 * Names a vehicle option by a display name and a code, both required.
 */
package com.zaldetra.global.telrerio.model.sps

data class SpsVehicleInfo(
    val name: String,
    val code: String,
)
