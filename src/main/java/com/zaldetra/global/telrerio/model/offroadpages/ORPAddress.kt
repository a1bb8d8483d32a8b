/*
 * Serializable place description with municipality, country and country code, all optional.
 */
package com.zaldetra.global.telrerio.model.offroadpages

import java.io.Serializable

data class ORPAddress(
    val municipality: String? = null,
    val country: String? = null,
    val countryCode: String? = null,
) : Serializable
