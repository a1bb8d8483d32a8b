/*
 * Groups promotions and subscriptions and counts the subscriptions that are still running.
 */
package com.zaldetra.global.telrerio.model.subscriptions

import java.util.Date

data class SubscriptionsInfo(
    val promotions: List<SubscriptionsProduct> = emptyList(),
    val subscriptions: List<SubscriptionsProduct> = emptyList(),
) {
    /**
     * Counts only end dates strictly after now, so ends of yesterday, tomorrow and null give 1.
     */
    fun countValidSubscriptions(): Int {
        val now = Date()
        return subscriptions.count { it.termEndDate?.after(now) == true }
    }
}
