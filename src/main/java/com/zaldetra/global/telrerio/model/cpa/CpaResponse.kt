/*
 * Combines a CPA profile and its settings into one Serializable response; either part may be null.
 */
package com.zaldetra.global.telrerio.model.cpa

import java.io.Serializable

data class CpaResponse(
    val profile: CpaModel.Get.CpaProfile? = null,
    val settings: CpaModel.Get.CpaSettings? = null,
) : Serializable
