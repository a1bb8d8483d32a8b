/*
 * Tags legal content with its LegalContentType; the content may be null but the type may not.
 */
package com.zaldetra.global.telrerio.model.enrollment

data class LabelledLegalContent(
    val content: LegalContentAndTerms?,
    val type: LegalContentType,
)
