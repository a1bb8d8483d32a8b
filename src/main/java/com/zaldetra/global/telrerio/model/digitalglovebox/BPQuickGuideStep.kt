/*
 * A single step of a quick guide, holding only its text.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class BPQuickGuideStep(
    val quickGuideStepText: String? = null,
) : Serializable
