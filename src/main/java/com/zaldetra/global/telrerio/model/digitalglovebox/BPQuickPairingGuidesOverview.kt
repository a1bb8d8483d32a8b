/*
 * A named section of quick guides; the name and the list are both nullable.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class BPQuickPairingGuidesOverview(
    val quickGuideSectionName: String? = null,
    val quickGuides: List<BPQuickGuide>? = null,
) : Serializable
