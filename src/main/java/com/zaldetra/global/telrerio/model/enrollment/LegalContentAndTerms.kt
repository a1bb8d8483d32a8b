/*
 * Pairs legal content with its terms. legalContent and legalTerms are read-only aliases that
 * return the same references as content and terms.
 */
package com.zaldetra.global.telrerio.model.enrollment

import com.zaldetra.global.telrerio.model.GetLegalContentResponse
import com.zaldetra.global.telrerio.model.legal.LegalTerms

data class LegalContentAndTerms(
    val content: GetLegalContentResponse? = null,
    val terms: LegalTerms? = null,
) {
    val legalContent: GetLegalContentResponse?
        get() = content

    val legalTerms: LegalTerms?
        get() = terms
}
