/*
 * Serializable geofence drive alert. Its area is given by a center and radius, a path with
 * pathRadius, or a polygonArea, alongside a shape string, plus a name, breach type, active flag
 * and schedules.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class Geofence(
    var geofenceName: String? = null,
    var center: Center? = null,
    var radius: Double? = null,
    var radiusUnits: String? = null,
    var path: ArrayList<Path>? = null,
    var pathRadius: Double? = null,
    var shape: String = "",
    var polygonArea: Double? = null,
    var breachType: String? = null,
    var identifier: String? = null,
    var name: String? = null,
    var active: Boolean? = null,
    var schedule: ArrayList<Schedule> = arrayListOf(),
) : Serializable {
    /**
     * A null active reads as false, and any set stores a non-null value. The property has no
     * backing field, so it never appears in Gson JSON.
     */
    var isActive: Boolean
        get() = active == true
        set(value) {
            active = value
        }
}
