/*
 * Room row holding one user's unit system key, chosen from a country code by setUpWithCountry.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Locale

@Entity(tableName = "unit_preferences")
data class UnitPreferences(
    @PrimaryKey
    var userId: String = "",
    var key: String? = null,
) {
    fun setUpWithCountry(country: String?): UnitPreferences {
        // The match against Locale.US.country ignores case, so "us" gives IMPERIAL; null or any
        // other country gives METRIC.
        key = if (country.equals(Locale.US.country, true)) IMPERIAL else METRIC
        return this
    }

    companion object {
        const val METRIC = "METRIC"
        const val IMPERIAL = "IMPERIAL"
    }
}
