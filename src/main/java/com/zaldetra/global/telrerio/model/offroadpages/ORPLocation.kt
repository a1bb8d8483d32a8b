/*
 * Serializable latitude and longitude pair, both nullable.
 */
package com.zaldetra.global.telrerio.model.offroadpages

import java.io.Serializable

data class ORPLocation(
    val latitude: Double? = null,
    val longitude: Double? = null,
) : Serializable
