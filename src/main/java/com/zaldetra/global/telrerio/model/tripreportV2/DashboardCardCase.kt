/*
 * Lists the dashboard card states as a sealed hierarchy, so a when over them can be exhaustive.
 * The active cases carry the trip or eco data they show, and EcoActive carries none. Each
 * privacy-mode case carries isBrimeNoFlightMode, and the both-active one also keeps eco data.
 */
package com.zaldetra.global.telrerio.model.tripreportV2

import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.model.LastTripEco2

sealed class DashboardCardCase {
    data class BothActive(
        val tripAData: TripReportModel.TripReportV2Data?,
        val ecoAData: LastTripEco2?,
    ) : DashboardCardCase()

    data class TripActive(
        val tripAData: TripReportModel.TripReportV2Data?,
    ) : DashboardCardCase()

    object EcoActive : DashboardCardCase()

    data class BothActivePrivacyModeOn(
        val isBrimeNoFlightMode: Boolean,
        val ecoAData: LastTripEco2?,
    ) : DashboardCardCase()

    data class EcoActivePrivacyModeOn(
        val isBrimeNoFlightMode: Boolean,
    ) : DashboardCardCase()

    data class TripActivePrivacyModeOn(
        val isBrimeNoFlightMode: Boolean,
    ) : DashboardCardCase()
}
