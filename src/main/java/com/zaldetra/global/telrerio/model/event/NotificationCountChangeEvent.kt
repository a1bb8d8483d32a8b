/*
 * Carries a new notification count, zero by default.
 */
package com.zaldetra.global.telrerio.model.event

data class NotificationCountChangeEvent(
    val count: Int = 0,
)
