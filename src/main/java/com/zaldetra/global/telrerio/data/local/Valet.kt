/*
 * Serializable valet settings with a nullable active flag, radius and units, and a status.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class Valet(
    var identifier: String? = null,
    var name: String? = null,
    var active: Boolean? = null,
    var radius: Double? = null,
    var radiusUnits: String? = null,
    var status: String? = null,
) : Serializable {
    /**
     * The data class copy is shallow, but every field holds a String, Boolean or Double, none of
     * which can be changed in place.
     */
    fun deepCopy(): Valet? = copy()
}
