/*
 * Response listing the systems, with an rseSystemId beside the list.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class BPSystemsResponse(
    val systems: List<BPSystem>? = null,
    val rseSystemId: Int? = null,
) : Serializable
