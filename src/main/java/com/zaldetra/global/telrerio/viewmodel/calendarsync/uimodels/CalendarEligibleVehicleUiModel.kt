/*
 * Either the singleton no-vehicles marker or one vehicle row. Only the row is Serializable, and it
 * defaults to enabled and non-primary.
 */
package com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels

import java.io.Serializable

sealed class CalendarEligibleVehicleUiModel {
    object NoVehiclesUiModel : CalendarEligibleVehicleUiModel()

    data class VehicleUiModel(
        val id: String,
        val name: String?,
        val imageUrl: String?,
        val isPrimary: Boolean = false,
        val isEnabled: Boolean = true,
    ) : CalendarEligibleVehicleUiModel(), Serializable
}
