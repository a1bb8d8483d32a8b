/*
 * Holds a privacy disclaimer code, which is empty text when none is given.
 */
package com.zaldetra.global.telrerio.model.enrollment

data class CountryLanguageMetadata(
    val privacyDisclaimerCode: String = "",
)
