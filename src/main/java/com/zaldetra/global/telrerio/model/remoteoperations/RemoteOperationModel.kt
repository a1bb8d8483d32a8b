/*
 * Pairs an optional correlationId with an optional asyncRespTimeout value.
 */
package com.zaldetra.global.telrerio.model.remoteoperations

data class RemoteOperationModel(
    val correlationId: String? = null,
    val asyncRespTimeout: Long? = null,
)
