/*
 * Response holding the feature overviews, each a section with its features.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class BPGetFeaturesResponse(
    val featuresOverview: List<BPFeatureOverview>? = null,
) : Serializable
