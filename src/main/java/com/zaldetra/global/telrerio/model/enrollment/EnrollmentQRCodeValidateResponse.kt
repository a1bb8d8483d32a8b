/*
 * QR-code validation result; valid is false when not given.
 */
package com.zaldetra.global.telrerio.model.enrollment

data class EnrollmentQRCodeValidateResponse(
    val valid: Boolean = false,
)
