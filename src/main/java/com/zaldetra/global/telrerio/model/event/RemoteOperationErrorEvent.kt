/*
 * Reports a failed remote operation for a vin, with the operation, the error text and an optional
 * correlation id.
 */
package com.zaldetra.global.telrerio.model.event

import com.zaldetra.global.telrerio.model.remoteoperations.RemoteOperationEntity

data class RemoteOperationErrorEvent(
    val vin: String,
    val remoteOperationEntity: RemoteOperationEntity,
    val error: String?,
    val correlationId: String? = null,
)
