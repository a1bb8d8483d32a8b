/*
 * Groups features under a section name; both the name and the list may be null.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class BPFeatureOverview(
    val section: String? = null,
    val features: List<BPFeature>? = null,
) : Serializable
