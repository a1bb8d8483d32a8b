/*
 * Title and link pair; being Serializable, it can be put into Bundles and Intents.
 */
package com.zaldetra.global.telrerio.model.zaltavex

import java.io.Serializable

data class ZaltaVexVideos(
    val videoTitle: String? = null,
    val videoLink: String? = null,
) : Serializable
