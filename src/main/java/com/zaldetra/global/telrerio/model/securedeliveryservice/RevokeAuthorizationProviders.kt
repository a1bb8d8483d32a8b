/*
 * Request body listing provider names to revoke; the list is required.
 */
package com.zaldetra.global.telrerio.model.securedeliveryservice

data class RevokeAuthorizationProviders(
    val providers: List<String>,
)
