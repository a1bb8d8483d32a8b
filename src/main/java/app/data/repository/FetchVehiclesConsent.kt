/*
 * Returns the vehicle source's consent response for one VIN, unchanged.
 */
package app.data.repository

import com.zaldetra.global.telrerio.model.GetVehiclesConsentResponse

suspend fun VehicleRepository.fetchVehiclesConsent(vin: String): GetVehiclesConsentResponse {
    val response = getVehicleSource().getVehiclesConsent(vin)
    return response
}
