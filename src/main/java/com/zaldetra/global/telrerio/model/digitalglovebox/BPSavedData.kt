/*
 * Keeps a chosen system, a phone and an rseSystemId together, all nullable.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class BPSavedData(
    val system: BPSystem? = null,
    val phone: BPPhone? = null,
    val rseSystemId: Int? = null,
) : Serializable
