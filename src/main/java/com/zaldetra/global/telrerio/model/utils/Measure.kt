/*
 * Serializable measurement with optional unit text and an optional Double value.
 */
package com.zaldetra.global.telrerio.model.utils

import java.io.Serializable

data class Measure(
    val unit: String? = null,
    val value: Double? = null,
) : Serializable
