/*
 * Serializable status details; appointmentDate is text defaulting to "0", and the repair order
 * holds an optional Long delivery date.
 */
package com.zaldetra.global.telrerio.model.servicestatus.emea

import java.io.Serializable

data class ServiceStatusEmeaDetails(
    val statusCode: String? = null,
    val appointmentDate: String = "0",
    val repairOrder: RepairOrder? = null,
) : Serializable {
    data class RepairOrder(
        val deliveryDate: Long? = null,
    ) : Serializable
}
