/*
 * Serializable track point with the same fields as ORPBreadCrumb plus a nullable waypoint flag and
 * a wayPointType1 string; isWayPoint returns the flag as is, so callers can get null.
 */
package com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails

import java.io.Serializable

data class ORPV2BreadCrumbs(
    val timestamp: Long? = null,
    val utcOffset: Int? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val altitude: Double? = null,
    val pitch: Double? = null,
    val roll: Double? = null,
    val wayPoint: Boolean? = null,
    val wayPointType1: String? = null,
) : Serializable {
    /** Whether this crumb marks a waypoint saved along the trail. */
    fun isWayPoint(): Boolean? = wayPoint
}
