/*
 * Carries a close code and an optional payload; code and appointmentId only read closeType and
 * data.
 */
package com.zaldetra.global.telrerio.model.servicescheduler

data class ServiceSchedulerActivityResult(
    val closeType: Int,
    val data: String? = null,
) {
    val code: Int get() = closeType
    val appointmentId: String? get() = data
}
