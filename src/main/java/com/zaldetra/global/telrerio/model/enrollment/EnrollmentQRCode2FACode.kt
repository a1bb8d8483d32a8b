/*
 * Carries a QR-code second-factor code for enrollment; the code is required.
 */
package com.zaldetra.global.telrerio.model.enrollment

data class EnrollmentQRCode2FACode(
    val code: String,
)
