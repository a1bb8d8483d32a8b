/*
 * Holds service-history records, the history reply with its category list, and request and reply
 * bodies for putting or deleting an entry. Most fields default to null, false or 0.
 * PutNonFcaServiceHistoryRequest instead takes every field explicitly and accepts any Number as
 * mileage. Both status replies default to an empty string.
 */
package com.zaldetra.global.telrerio.model.servicescheduler

import java.io.Serializable

data class ServiceHistoryItem(
    val id: String? = null,
    val date: String? = null,
    val odometer: String? = null,
    val fcaService: Boolean = false,
) : Serializable

data class GetServiceHistoryResponse(
    val serviceHistory: List<ServiceHistoryItem>? = null,
    val nonFcaServiceCategoryList: List<NonFcaServiceCategoryItem>? = null,
)

data class NonFcaServiceCategoryItem(
    val id: Int = 0,
) : Serializable

data class PutNonFcaServiceHistoryRequest(
    val operation: String?,
    val description: String?,
    val workshopName: String?,
    val categoryIds: String?,
    val invoiceNumber: String?,
    val operatorName: String?,
    val mileage: Number?,
    val date: String?,
)

data class PutNonFcaServiceHistoryResponse(
    val status: String = "",
)

data class DeleteNonFcaServiceHistoryRequest(
    val description: String?,
)

data class DeleteNonFcaServiceHistoryResponse(
    val status: String = "",
)
