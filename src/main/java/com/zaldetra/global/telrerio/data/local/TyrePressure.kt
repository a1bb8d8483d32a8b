/*
 * State of one tyre: a type label, an optional status, pressure as value and unit, and a warning
 * flag.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class TyrePressure(
    var type: String = "",
    var status: String? = null,
    var pressure: ValueUnitEntity = ValueUnitEntity(),
    var warning: Boolean = false,
) : Serializable
