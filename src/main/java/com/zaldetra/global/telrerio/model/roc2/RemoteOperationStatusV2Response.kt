/*
 * Wraps a single optional status string.
 */
package com.zaldetra.global.telrerio.model.roc2

data class RemoteOperationStatusV2Response(
    val status: String? = null,
)
