/*
 * One drive alert: a time (default 0), plus an optional distance, duration and alert section.
 */
package com.zaldetra.global.telrerio.model.tripreport

data class DriveAlert(
    val time: Long = 0L,
    val distance: Double? = null,
    val duration: Long? = null,
    val alertType: com.zaldetra.global.telrerio.activity.DriverAlertSections? = null,
)
