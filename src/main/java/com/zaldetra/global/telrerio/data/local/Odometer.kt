/*
 * Serializable wrapper holding one odometer reading as a value and unit pair.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class Odometer(
    var odometer: ValueUnitEntity? = null,
) : Serializable
