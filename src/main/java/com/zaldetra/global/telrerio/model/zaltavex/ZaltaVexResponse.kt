/*
 * Reply grouping dashboard entries, assistance contacts, a manual link and feature lists; the
 * assistance and vehicle feature lists may hold null entries.
 */
package com.zaldetra.global.telrerio.model.zaltavex

data class ZaltaVexResponse(
    val dashboard: List<ZaltaVexDashboard>? = null,
    val assistance: List<Assistance?>? = null,
    val userManualLink: String? = null,
    val servicesFeatures: List<ZaltaVexVideos>? = null,
    val vehiclesFeatures: List<ZaltaVexVehicleFeatures?>? = null,
) {
    data class Assistance(
        val title: String? = null,
        val phoneNumber: String? = null,
    )
}
