/*
 * Wraps the legal content of a privacy policy, which may be null.
 */
package com.zaldetra.global.telrerio.model.enrollment

data class PrivacyPolicy(
    val legalContent: LegalContent?,
)
