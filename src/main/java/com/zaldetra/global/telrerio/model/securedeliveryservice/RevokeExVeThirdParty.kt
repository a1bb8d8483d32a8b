/*
 * Request body listing app ids to revoke under the appId field.
 */
package com.zaldetra.global.telrerio.model.securedeliveryservice

data class RevokeExVeThirdParty(
    val appId: List<String>,
)
