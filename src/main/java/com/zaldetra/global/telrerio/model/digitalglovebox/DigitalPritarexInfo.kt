/*
 * Gathers the owner's-manual PDF and videos, the warranty PDF with its coverages and the vehicle
 * equipment into one Serializable value.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class DigitalPritarexInfo(
    val ownersManualPdf: String? = null,
    val ownersManualVideos: List<OMVideo>? = null,
    val warrantyInfoPdf: String? = null,
    val warrantyInfoCoverages: WarrantyInfoCoverages? = null,
    val vehicleEquipment: VehicleEquipment? = null,
) : Serializable
