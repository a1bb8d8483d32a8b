/*
 * One feature entry with a result text and a top-feature text, both nullable.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class BPFeature(
    val result: String? = null,
    val topFeature: String? = null,
) : Serializable
