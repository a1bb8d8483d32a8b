/*
 * Snapshot holding timestampMS, a coin total, the coin variation and the subscription status.
 */
package com.zaldetra.global.telrerio.model.kiri

data class KiriBevData(
    val timestampMS: Long? = null,
    val totalCoins: Int? = null,
    val coinsVariation: Double? = null,
    val subscriptionStatus: SubscriptionStatus? = null,
)
