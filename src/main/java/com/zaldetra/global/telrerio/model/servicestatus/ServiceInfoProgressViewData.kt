/*
 * View data for one status step; status and eventTimeStamp return serviceId and
 * lastServiceInfoDate unchanged.
 */
package com.zaldetra.global.telrerio.model.servicestatus

data class ServiceInfoProgressViewData(
    val serviceId: ServiceStatusGlobal,
    val expectedDate: String? = null,
    val lastServiceInfoDate: String? = null,
) {
    val status: ServiceStatusGlobal
        get() = serviceId

    val eventTimeStamp: String?
        get() = lastServiceInfoDate
}
