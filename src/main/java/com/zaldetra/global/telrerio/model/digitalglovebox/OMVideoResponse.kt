/*
 * Response carrying the manual videos, null when none are given.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

data class OMVideoResponse(
    val videos: List<OMVideo>? = null,
)
