/*
 * Owner's manual as a PDF reference plus its videos.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

data class OwnersManual(
    val pdf: String? = null,
    val videos: List<OMVideo>? = null,
)
