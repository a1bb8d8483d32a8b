/*
 * Reads whether the selected vehicle is privacy-restricted and reports it to the fragment, with
 * location permission always passed as granted.
 */
package com.zaldetra.global.telrerio.fragment.dashboardmap

import app.util.VehicleHelper

class VehicleCheckCoroutine(
    private val fragment: DashboardMapFragment
) {
    suspend fun execute() {
        // When the vehicle details or the vehicle are null, the vehicle counts as not restricted.
        val isPrivacyOn = fragment.vehicleViewModel.vehicleDetails.value?.vehicle?.let {
            VehicleHelper.isPrivacyRestricted(it)
        } ?: false
        fragment.updateVehicleFlags(
            hasLocationPermission = true,
            isPrivacyRestricted = isPrivacyOn
        )
    }
}
