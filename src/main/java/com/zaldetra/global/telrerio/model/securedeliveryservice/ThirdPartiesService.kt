/*
 * A named service with its optional ThirdPartyProvider list.
 */
package com.zaldetra.global.telrerio.model.securedeliveryservice

data class ThirdPartiesService(
    val serviceName: String? = null,
    val providers: List<ThirdPartyProvider>? = null,
)
