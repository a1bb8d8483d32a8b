/*
 * Wraps an optional list of ProfileEcoV2 entries, null by default.
 */
package com.zaldetra.global.telrerio.model.melledor

import com.zaldetra.global.telrerio.model.melledor2.ProfileEcoV2

data class MelleDorProfiles(
    val profiles: List<ProfileEcoV2>? = null,
)
