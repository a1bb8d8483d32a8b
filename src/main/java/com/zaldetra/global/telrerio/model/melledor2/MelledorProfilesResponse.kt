/*
 * Same shape as MelleDorProfiles: an optional ProfileEcoV2 list, null by default.
 */
package com.zaldetra.global.telrerio.model.melledor2

data class MelledorProfilesResponse(
    val profiles: List<ProfileEcoV2>? = null,
)
