/*
 * Wraps the legal content of the terms and conditions, which may be null.
 */
package com.zaldetra.global.telrerio.model.enrollment

data class TermsAndConditions(
    val legalContent: LegalContent?,
)
