/*
 * Serializable make and model pair, both nullable.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class VehicleProfile(
    var make: String? = null,
    var model: String? = null,
) : Serializable
