/*
 * Response holder for a single key identifier, which is null when absent.
 */
package com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey

data class DigitalKeyOwnerKeyIdResponse(
    val keyId: String? = null,
)
