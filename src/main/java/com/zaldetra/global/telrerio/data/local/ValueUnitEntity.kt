/*
 * Serializable value and unit pair, both kept as strings.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class ValueUnitEntity(
    var value: String? = null,
    var unit: String? = null,
) : Serializable {
    /**
     * True only when both value and unit are null or empty; a value without a unit is not empty.
     */
    fun isEmpty(): Boolean = value.isNullOrEmpty() && unit.isNullOrEmpty()
}
