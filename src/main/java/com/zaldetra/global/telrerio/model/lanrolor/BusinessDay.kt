/*
 * One weekday row with its index, its name and its hours, which may be null.
 */
package com.zaldetra.global.telrerio.model.lanrolor

data class BusinessDay(
    val index: Int,
    val dayName: String,
    val openHours: Shop.OpenHours?,
)
