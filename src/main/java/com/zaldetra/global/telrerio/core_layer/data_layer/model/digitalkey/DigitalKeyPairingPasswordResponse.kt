/*
 * Response holder with one nullable password string that defaults to null.
 */
package com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey

data class DigitalKeyPairingPasswordResponse(
    val password: String? = null,
)
