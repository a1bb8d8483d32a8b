/*
 * Serializable dealer record with contact data, coordinates, scheduling flags, service kinds and
 * opening hours per department.
 */
package com.zaldetra.global.telrerio.model.dealer

import java.io.Serializable

/**
 * preferred, distance and distanceInMeters are var, so they can be set after the record is built.
 * serviceScheduling and ossDealerId are what hasServiceScheduler reads.
 */
data class GetMyDealerResponse(
    val dealerId: String? = null,
    val name: String? = null,
    val address: String? = null,
    val phoneNumber: String? = null,
    val website: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    var preferred: Boolean? = null,
    val serviceScheduling: Boolean? = null,
    val ossDealerId: String? = null,
    var distance: String? = null,
    var distanceInMeters: Long? = null,
    val departments: Departments? = null,
    val dealerServices: List<DealerServices>? = null,
) : Serializable {
    data class Departments(
        val sales: OpeningDays? = null,
        val service: OpeningDays? = null,
    ) : Serializable

    /**
     * Each entry holds a list of service kinds whose items may themselves be null.
     */
    data class DealerServices(
        val services: List<DealerServiceType?>? = null,
    ) : Serializable
}
