/*
 * Serializable service name with a cost kept as text, which defaults to "0".
 */
package com.zaldetra.global.telrerio.model.servicestatus

import java.io.Serializable

data class OriginalService(
    val name: String? = null,
    val cost: String = "0",
) : Serializable
