/*
 * List of account responses that can be flattened into partner list items.
 */
package com.zaldetra.global.telrerio.model.securedeliveryservice

class AuthorizedThirdPartiesResponseList : ArrayList<AuthorizedThirdPartiesResponse>() {

    /**
     * Gathers providers across all accounts and services, treating null lists as empty, keeps the
     * first provider for each name, and builds items with all three flags false and the name also
     * used as partnerId. For example, providers A, B, A give items A and B.
     */
    fun extractPartnerListFromAPIResponse(): List<SecureDeliveryListItem> =
        flatMap { it.services.orEmpty() }
            .flatMap { it.providers.orEmpty() }
            .distinctBy { it.name }
            .map { provider ->
                SecureDeliveryListItem(
                    provider.name,
                    provider.createdOn,
                    false, false, false,
                    provider.name,
                )
            }
}
