/*
 * Maps strings to these values.
 */
package com.zaldetra.global.telrerio.utils

enum class DeepLinkType {
    PROMO_MARKETPLACE,
    DEFAULT;

    companion object {
        /**
         * Matches constant names ignoring case, so "promo_marketplace" gives PROMO_MARKETPLACE;
         * null or unknown text gives DEFAULT.
         */
        fun fromValue(value: String?): DeepLinkType =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: DEFAULT
    }
}
