/*
 * Turns selected list items into revoke bodies: partner names for providers and partner ids for
 * ExVe, keeping order and duplicates as given.
 */
package com.zaldetra.global.telrerio.model.securedeliveryservice

fun extractSelectedPartners(items: List<SecureDeliveryListItem>): RevokeAuthorizationProviders =
    RevokeAuthorizationProviders(items.map { it.partnerName })

fun extractSelectedPartnersId(items: List<SecureDeliveryListItem>): RevokeExVeThirdParty =
    RevokeExVeThirdParty(items.map { it.partnerId })
