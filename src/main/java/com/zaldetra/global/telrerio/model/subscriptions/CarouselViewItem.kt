/*
 * Display data for one carousel card; every field is optional text.
 */
package com.zaldetra.global.telrerio.model.subscriptions

data class CarouselViewItem(
    val title: String? = null,
    val cost: String? = null,
    val billingPeriod: String? = null,
    val productUrl: String? = null,
)
