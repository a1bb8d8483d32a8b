/*
 * A connector type with its display name and a selected flag that starts false and can be changed
 * in place.
 */
package com.zaldetra.global.telrerio.model.ev

import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel

data class PlugConnector(
    val type: ChargeStationLocatorModel.ConnectorType,
    val name: String,
    var isSelected: Boolean = false,
)
