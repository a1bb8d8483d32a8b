/*
 * Response holding a nullable list of key records from DigitalKeyModel.
 */
package com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey

data class DigitalKeySharedKeysResponse(
    val keys: List<DigitalKeyModel.DigitalKeyObject>? = null,
)
