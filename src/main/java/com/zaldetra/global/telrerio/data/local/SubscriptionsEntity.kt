/*
 * Room row per vin caching subscriptions info, the time of the last API call, the first time the
 * user viewed it and whether they interacted. The five-day check is false while
 * firstTimeViewedByUser is null, and it compares wall-clock millis strictly: if viewed at t, it
 * turns true only after t plus 432,000,000 ms.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionsInfo

@Entity(tableName = "subscriptions")
data class SubscriptionsEntity(
    @PrimaryKey
    var vin: String = "",
    var subscriptionsInfo: SubscriptionsInfo? = null,
    var lastTimeApiCall: Long = 0L,
    var firstTimeViewedByUser: Long? = null,
    var userHadInteraction: Boolean = false,
) {
    /** True once five days have passed since the user first viewed the subscriptions. */
    fun arePassedFiveDaysFromFirstView(): Boolean =
        firstTimeViewedByUser?.let { System.currentTimeMillis() - it > java.util.concurrent.TimeUnit.DAYS.toMillis(5) } ?: false
}
