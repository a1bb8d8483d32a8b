/*
 * A product term given by optional start and end Dates.
 */
package com.zaldetra.global.telrerio.model.subscriptions

import java.util.Date

data class SubscriptionsProduct(
    val termStartDate: Date? = null,
    val termEndDate: Date? = null,
)
