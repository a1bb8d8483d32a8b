/*
 * Subscriptions reply; the list defaults to empty, and each entry's term dates are optional
 * strings.
 */
package com.zaldetra.global.telrerio.model.subscriptions

data class GetSubscriptionsResponse(
    val customerSubscriptions: List<CustomerSubscription> = emptyList(),
) {
    data class CustomerSubscription(
        val termStartDate: String? = null,
        val termEndDate: String? = null,
    )
}
