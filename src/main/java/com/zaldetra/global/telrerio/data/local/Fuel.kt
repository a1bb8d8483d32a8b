/*
 * Serializable fuel level and distance to empty; the distance defaults to a default-constructed
 * ValueUnitEntity rather than null.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class Fuel(
    var fuelAmountLevel: Int? = null,
    var distanceToEmpty: ValueUnitEntity = ValueUnitEntity(),
) : Serializable
