/*
 * Terms reference given by url or pdf, with mode and titleId texts, all nullable.
 */
package com.zaldetra.global.telrerio.model.legal

import java.io.Serializable

data class LegalTerms(
    val url: String? = null,
    val pdf: String? = null,
    val mode: String? = null,
    val titleId: String? = null,
) : Serializable
