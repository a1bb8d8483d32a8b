/*
 * Display row for a subscription; every field may be null, including isViewLess and isViewMore.
 */
package com.zaldetra.global.telrerio.model.subscriptions

data class SubscriptionListViewItem(
    val title: String?,
    val subtitle: String?,
    val termEndDate: String?,
    val productUrl: String?,
    val isViewLess: Boolean?,
    val isViewMore: Boolean?,
)
