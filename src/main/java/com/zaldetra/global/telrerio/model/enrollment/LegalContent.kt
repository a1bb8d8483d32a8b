/*
 * One legal document's country, version and status. The status and the acceptance time can be
 * changed in place.
 */
package com.zaldetra.global.telrerio.model.enrollment

data class LegalContent(
    val country: String?,
    var status: TcStatus,
    val version: String?,
    var lastAcceptedOn: String? = null,
)
