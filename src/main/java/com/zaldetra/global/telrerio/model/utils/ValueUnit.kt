/*
 * Serializable value and unit text, both mutable and nullable.
 */
package com.zaldetra.global.telrerio.model.utils

import java.io.Serializable

data class ValueUnit(
    var value: String? = null,
    var unit: String? = null,
) : Serializable
