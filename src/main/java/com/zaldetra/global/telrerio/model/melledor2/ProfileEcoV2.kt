/*
 * Pairs an optional profile name with its optional last trip timestamp.
 */
package com.zaldetra.global.telrerio.model.melledor2

data class ProfileEcoV2(
    val profileName: String? = null,
    val lastTripTimeStamp: Long? = null,
)
