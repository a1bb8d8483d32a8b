/*
 * Models a vehicle-details reply that is Serializable down to its nested types. serviceInfo
 * defaults to an empty ServiceInfo, so the holder itself is never null.
 */
package com.zaldetra.global.telrerio.model.servicestatus

import java.io.Serializable

data class GetVehicleDetailsResponse(
    val serviceInfo: ServiceInfo = ServiceInfo(),
    val promiseTime: String? = null,
    val mpiDetails: MpiDetails? = null,
) : Serializable {
    data class ServiceInfo(
        val status: String? = null,
        val eventTimeStamp: String? = null,
    ) : Serializable

    data class MpiDetails(
        val responseBy: String? = null,
        val services: List<MpiService>? = null,
    ) : Serializable
}
