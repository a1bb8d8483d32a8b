package com.zaldetra.global.telrerio.model.rtn

/** Body of the remove-vehicle request: why the vehicle leaves the account and whether its personal data is wiped. */
data class VehicleRemoveRequest(
    val reason: String? = null,
    val removePersonalInfo: Boolean = false,
)
