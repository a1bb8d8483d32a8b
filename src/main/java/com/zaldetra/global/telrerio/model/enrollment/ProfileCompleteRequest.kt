/*
 * Request body for completing a profile; every field is nullable.
 */
package com.zaldetra.global.telrerio.model.enrollment

/**
 * Two fields each hold TermsAndConditions and PrivacyPolicy under different names, and
 * legalDocuments accepts any element type.
 */
data class ProfileCompleteRequest(
    val userRole: UserRole? = null,
    val termsAndConditions: TermsAndConditions? = null,
    val privacyPolicy: PrivacyPolicy? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val terms: TermsAndConditions? = null,
    val privacyPolicies: PrivacyPolicy? = null,
    val legalDocuments: List<Any>? = null,
    val recaptcha: String? = null,
    val tokenOtp: String? = null,
)
