/*
 * Pairs an optional userID with an optional list of VehicleResponse.
 */
package com.zaldetra.global.telrerio.model.pims

import com.zaldetra.global.telrerio.model.VehicleResponse

data class TopolinoVehicleLocal(
    val userID: String? = null,
    val vehicleList: ArrayList<VehicleResponse>? = null,
)
