/*
 * One quick guide with its grouping, its type and its ordered steps, the middle level between a
 * guide section and the step texts.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class BPQuickGuide(
    val quickGuideGrouping: String? = null,
    val quickGuideType: String? = null,
    val quickGuideSteps: List<BPQuickGuideStep>? = null,
) : Serializable
