/*
 * Fetches the recommended maintenance for one vehicle by passing the five arguments, in order, to
 * the vehicle source and returning its response unchanged.
 */
package app.data.repository

import com.zaldetra.global.telrerio.model.servicescheduler.MaintenanceRecommendedResponse

suspend fun VehicleRepository.fetchMaintenanceRecommendation(
    brand: String,
    vin: String,
    country: String,
    language: String,
    market: String
): MaintenanceRecommendedResponse {
    val response = getVehicleSource().getMaintenanceRecommended(
        brand, vin, country, language, market
    )

    return response
}
