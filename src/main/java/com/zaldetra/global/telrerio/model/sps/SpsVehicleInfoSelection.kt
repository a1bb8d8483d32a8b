/*
 * Pairs one SpsVehicleInfo with whether it is selected.
 */
package com.zaldetra.global.telrerio.model.sps

data class SpsVehicleInfoSelection(
    val info: SpsVehicleInfo,
    val selected: Boolean,
)
