/*
 * Request body for posting data-sharing consents; the LCFS consent is optional and null by
 * default.
 */
package com.zaldetra.global.telrerio.model.dataConsent

data class PostDataSharingRequest(
    val postConsents: String,
    val lcfsConsents: String? = null,
)
