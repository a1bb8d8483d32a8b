/*
 * Carries the SMS code for an enrollment step; the code is required.
 */
package com.zaldetra.global.telrerio.model.enrollment

data class EnrollmentSMSOTPCodeOperation(
    val code: String,
)
