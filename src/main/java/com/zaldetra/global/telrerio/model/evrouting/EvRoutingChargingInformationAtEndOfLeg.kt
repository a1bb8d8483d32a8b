/*
 * Describes the charging stop at the end of a route leg with an id and a brand. It reuses the
 * locator model's poi, address and connector types, so stop data shares shape with station search
 * results.
 */
package com.zaldetra.global.telrerio.model.evrouting

import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel

data class EvRoutingChargingInformationAtEndOfLeg(
    val id: String? = null,
    val poi: ChargeStationLocatorModel.Poi? = null,
    val address: ChargeStationLocatorModel.Address? = null,
    val brand: String? = null,
    val connectors: List<ChargeStationLocatorModel.Connector>? = null,
)
