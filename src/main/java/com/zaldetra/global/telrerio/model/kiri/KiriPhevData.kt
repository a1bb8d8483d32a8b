/*
 * Snapshot of battery and distance changes, coin differences for trips and charges, weekly
 * distance and the charging session count. It also holds three timestamps, for the snapshot, the
 * last trip and the last charge, and every field is nullable.
 */
package com.zaldetra.global.telrerio.model.kiri

data class KiriPhevData(
    val subscriptionStatus: SubscriptionStatus? = null,
    val deltaBattery: Double? = null,
    val deltaKm: Double? = null,
    val coinTripDiff: Double? = null,
    val coinChargeDiff: Double? = null,
    val weeklyKm: Double? = null,
    val chargingSessions: Int? = null,
    val timestampMS: Long? = null,
    val timestampLastTripMS: Long? = null,
    val timestampLastChargeMS: Long? = null,
)
