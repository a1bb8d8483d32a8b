/*
 * Provider whose name is never null and defaults to empty, with a creation time and
 * authorizations.
 */
package com.zaldetra.global.telrerio.model.securedeliveryservice

data class ThirdPartyProvider(
    val name: String = "",
    val createdOn: Long? = null,
    val authorizations: List<Authorization>? = null,
)
