/*
 * Response holding the quick pairing guide overviews, each a named section of guides.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class BPGetQuickPairingGuideResponse(
    val quickGuidesOverview: List<BPQuickPairingGuidesOverview>? = null,
) : Serializable
