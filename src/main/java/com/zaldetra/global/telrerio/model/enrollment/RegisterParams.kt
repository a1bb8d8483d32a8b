/*
 * Serializable sign-up parameters: names, country and language, password, state, email, disclaimer
 * code, and five consent flags that all start false.
 */
package com.zaldetra.global.telrerio.model.enrollment

import java.io.Serializable

data class RegisterParams(
    val firstName: String? = null,
    val lastName: String? = null,
    val country: String = "",
    val language: String = "",
    val password: String = "",
    val state: String? = null,
    val email: String? = null,
    val disclaimerCode: String? = null,
    val marketingIsConsentGranted: Boolean = false,
    val profilingIsConsentGranted: Boolean = false,
    val thirdPartiesMarketingIsConsentGranted: Boolean = false,
    val thirdPartiesProfilingIsConsentGranted: Boolean = false,
    val thirdPartiesDrivingPersonalDataIsConsentGranted: Boolean = false,
) : Serializable {
    /**
     * An alias that returns language unchanged, so "it" gives "it".
     */
    val locale: String
        get() = language
}
