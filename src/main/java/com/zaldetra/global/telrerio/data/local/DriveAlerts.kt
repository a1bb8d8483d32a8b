/*
 * Serializable drive alerts for a vehicle: speed, curfew and geofence lists whose elements may be
 * null, valet settings, a timezone, timestamps and a PIN field.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class DriveAlerts(
    var speed: ArrayList<Speed?>? = null,
    var curfew: ArrayList<Curfew?>? = null,
    var geofence: ArrayList<Geofence?>? = null,
    var valet: Valet? = null,
    var timezone: String? = null,
    var timestamp: Long? = null,
    var lastUpdated: Long? = null,
    var pinAuth: String? = null,
) : Serializable
