/*
 * Two-valued result of an email check: valid or invalid.
 */
package com.zaldetra.global.telrerio.viewmodel.enrollment

enum class EmailValidation {
    EMAIL_VALID,
    EMAIL_INVALID
}
