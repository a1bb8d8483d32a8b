/*
 * One partner row; the two checkbox flags are var, so the row's check state can change in place.
 */
package com.zaldetra.global.telrerio.model.securedeliveryservice

data class SecureDeliveryListItem(
    val partnerName: String,
    val createdOn: Long?,
    var checkboxEnabled: Boolean,
    var isCheckBoxChecked: Boolean,
    val isExev: Boolean,
    val partnerId: String,
)
