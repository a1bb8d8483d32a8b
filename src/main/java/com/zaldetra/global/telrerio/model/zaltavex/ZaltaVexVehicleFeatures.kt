/*
 * Pairs an optional section title with an optional list of ZaltaVexVideos, both defaulting to
 * null.
 */
package com.zaldetra.global.telrerio.model.zaltavex

data class ZaltaVexVehicleFeatures(
    val sectionTitle: String? = null,
    val videos: List<ZaltaVexVideos>? = null,
)
