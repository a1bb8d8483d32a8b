/*
 * An account id with its list of ThirdPartiesService entries, both nullable.
 */
package com.zaldetra.global.telrerio.model.securedeliveryservice

data class AuthorizedThirdPartiesResponse(
    val accountId: String? = null,
    val services: List<ThirdPartiesService>? = null,
)
