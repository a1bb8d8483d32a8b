/*
 * Vehicle equipment list whose entries each carry only a feature id, all Serializable.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class VehicleEquipment(
    val vehicleEquipment: List<Equipment>? = null,
) : Serializable {
    data class Equipment(
        val featureId: String? = null,
    ) : Serializable
}
