/*
 * Wraps a nullable formatted address string.
 */
package com.zaldetra.global.telrerio.model.sendandgo

data class AddressSDV(
    val formattedAddress: String?,
)
