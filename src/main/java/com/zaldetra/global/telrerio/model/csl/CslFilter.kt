/*
 * Holds the choices for a charge-station search as one immutable value, built from the locator
 * model's enums and flags. Each field has a neutral default of false, zero or an empty list, so
 * the no-argument constructor and the shared default describe a filter with nothing chosen.
 * Callers change choices through copy. The F2M and Bosch lists match the CslProvider constants by
 * name.
 */
package com.zaldetra.global.telrerio.model.csl

import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.AcceptablePayment
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.Access
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.AccessType
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.ConnectorType
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.PowerType
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.SpecialRestriction

/**
 * Equality is structural, so comparing a filter with default shows whether any choice differs from
 * the defaults.
 */
data class CslFilter(
    val openOnly: Boolean = false,
    val partnerOnly: Boolean = false,
    val minimumAvailable: Int = 0,
    val compatibleOnly: Boolean = false,
    val accessTypes: List<AccessType> = emptyList(),
    val connectorTypes: List<ConnectorType> = emptyList(),
    val acceptablePayments: List<AcceptablePayment> = emptyList(),
    val specialRestrictions: List<SpecialRestriction> = emptyList(),
    val powerTypes: List<PowerType> = emptyList(),
    val accesses: List<Access> = emptyList(),
    val open24Hours: Boolean = false,
    val plugTypesF2M: List<ConnectorType> = emptyList(),
    val chargingCableAttached: Boolean = false,
    val free: Boolean = false,
    val indoor: Boolean = false,
    val plugTypesBosch: List<ConnectorType> = emptyList(),
    val powerTypesBosch: List<PowerType> = emptyList(),
    val renewableEnergy: Boolean = false,
    val onlyAvailable: Boolean = false,
) {
    companion object {
        /**
         * Built once with all defaults. Every field is val and the lists are read-only types, so
         * one instance can be shared.
         */
        val default: CslFilter = CslFilter()
    }
}
