/*
 * Dealer service kinds; localizedName looks up a display string keyed by the constant's name.
 */
package com.zaldetra.global.telrerio.model.dealer

import app.util.getLocalizedString

enum class DealerServiceType {
    WGCD,
    PUDO,
    EXPO;

    val localizedName: String
        get() = getLocalizedString(name)
}
