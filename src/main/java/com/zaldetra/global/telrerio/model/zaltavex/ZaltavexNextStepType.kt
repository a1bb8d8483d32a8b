/*
 * Five next-step values; valueOf matches their mixed-case names case-sensitively.
 */
package com.zaldetra.global.telrerio.model.zaltavex

enum class ZaltavexNextStepType {
    sps_zaltavexBridge,
    zaltavexDashboard,
    addNewVehicleVin,
    latam_iap_addNewVehicleVin,
    noVehicle,
}
