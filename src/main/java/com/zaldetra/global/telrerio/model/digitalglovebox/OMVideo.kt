/*
 * Manual video whose title defaults to empty text and whose youtubeId may be null.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class OMVideo(
    val title: String = "",
    val youtubeId: String? = null,
) : Serializable
