/*
 * Versioned wrapper, version 0 by default, whose Data holds a replaceable vehicle and two optional
 * visibility flags.
 */
package com.zaldetra.global.telrerio.model.pims

import com.zaldetra.global.telrerio.model.VehicleResponse

data class TopolinoEntity(
    val version: Int = 0,
    val data: Data? = null,
) {
    data class Data(
        var vehicle: VehicleResponse? = null,
        val spsVisibility: Boolean? = null,
        val digitalPritarexVisibility: Boolean? = null,
    )
}
